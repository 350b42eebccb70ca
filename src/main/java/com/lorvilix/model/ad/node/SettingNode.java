/*
 * Settings from a reply that later requests consult. PipelineTest reads cacheExpires "600" back
 * through the cache store, and expects a delayed action to be held for the seconds given in
 * delayActions.
 */
package com.lorvilix.model.ad.node;

import java.util.Map;

/**
 * 服务器下发的设置
 */
public class SettingNode {
    //缓存有效期，单位秒
    private String cacheExpires;
    //延迟上报：action -> 秒
    private Map<Integer, Integer> delayActions;
    private String serviceDate;

    /**
     * Text, and null when a reply's setting omits it; PipelineTest's last deleteAdId case stores
     * such a setting.
     */
    public String getCacheExpires() {
        return cacheExpires;
    }

    public void setCacheExpires(String cacheExpires) {
        this.cacheExpires = cacheExpires;
    }

    public Map<Integer, Integer> getDelayActions() {
        return delayActions;
    }

    public void setDelayActions(Map<Integer, Integer> delayActions) {
        this.delayActions = delayActions;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }
}
