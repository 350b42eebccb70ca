/*
 * Contract for a key-value cache that stores objects as JSON, with optional expiry, plus dedicated
 * load and save of the setting node.
 */
package com.lorvilix.cache;

import com.lorvilix.model.ad.node.SettingNode;

import java.lang.reflect.Type;

/**
 * 以JSON保存对象的缓存
 */
public interface JsonCache {

    void save(String key, Object value);

    /** expires 单位为秒 */
    void save(String key, Object value, int expires);

    /** 不存在或已过期时返回 null */
    Object get(String key, Type type);

    SettingNode loadSettingNode();

    void saveSettingNode(SettingNode settingNode);
}
