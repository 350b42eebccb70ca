/*
 * Adds audience and time-slot targeting plus a bound-ad flag to AdInfo, all exposed to Gson.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class PushAdInfo extends AdInfo {
    
    @Expose
    @Since(1.0)
    private Integer   userCaps;
    
    @Expose
    @Since(1.0)
    private String    userPeriod;

    /**
     * This is a primitive int, so unlike userCaps it can never be null and reads 0 until set.
     */
    @Expose
    @Since(1.0)
    private int hasBoundAd;             //是否投放相关ad

    public Integer getUserCaps() {
        return userCaps;
    }

    public void setUserCaps(Integer userCaps) {
        this.userCaps = userCaps;
    }

    public String getUserPeriod() {
        return userPeriod;
    }

    public void setUserPeriod(String userPeriod) {
        this.userPeriod = userPeriod;
    }

    
    public int getHasBoundAd() {
        return hasBoundAd;
    }

    public void setHasBoundAd(int hasBoundAd) {
        this.hasBoundAd = hasBoundAd;
    }

    
}
