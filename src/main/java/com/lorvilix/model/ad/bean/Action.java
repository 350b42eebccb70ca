/*
 * Bean for one report entry, with getters and setters for serialization.
 */
package com.lorvilix.model.ad.bean;

/**
 * 一条上报：动作、广告ID、包名、次数
 */
public class Action {
    private Integer action;
    private Integer adId;
    private String packageName;
    /**
     * Defaults to 1, so a new entry counts one occurrence. The other fields stay null until set,
     * and unboxing them throws.
     */
    private Integer count = 1;

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
