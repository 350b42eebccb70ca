/*
 * Generic bean for one ad node; every field except adType starts null.
 */
package com.lorvilix.model.ad.node;

import com.lorvilix.model.ad.bean.AdInfo;

import java.util.List;

/**
 * 广告节点：类型、上次广告ID、分类、展示方式、是否最后一页及广告列表
 */
public class AdNode<T extends AdInfo> {
    //0 表示未设置
    private Integer adType = 0;
    private Integer lastAdId;
    private Integer category;
    private Integer showStyle;
    /**
     * This field is boxed and null until set, so getIsEnd() == 1 throws on a node that never had
     * it set.
     */
    private Integer isEnd;
    private List<T> adList;

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Integer getLastAdId() {
        return lastAdId;
    }

    public void setLastAdId(Integer lastAdId) {
        this.lastAdId = lastAdId;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(Integer showStyle) {
        this.showStyle = showStyle;
    }

    public Integer getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(Integer isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Raw List: the element type T is not enforced here, so callers cast each element themselves,
     * for example to AppWallAdInfo.
     */
    public List getAdList() {
        return adList;
    }

    /**
     * Stores the list reference as given, without copying it or checking element types.
     */
    public void setAdList(List adList) {
        this.adList = adList;
    }
}
