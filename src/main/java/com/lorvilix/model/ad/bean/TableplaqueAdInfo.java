/*
 * Carries the table-plaque ad's audience, time slot, show duration, image and style on top of
 * AdInfo. Every added field is exposed, so an expose-only Gson reads and writes all of them.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * Same fields as BannerAdInfo except bannerImgAll, with tablePlaqueImg in place of bannerImg.
 */
public class TableplaqueAdInfo extends AdInfo {
   
    @Expose
    @Since(1.0)
    private Integer    userCaps;
    
    @Expose
    @Since(1.0)
    private String     userPeriod;
    
    /**
     * showTime and showStyle are boxed Integers that start null, so callers that unbox them need a
     * null check first.
     */
    @Expose
    @Since(1.0)
    private Integer    showTime;
    
    @Expose
    @Since(1.0)
    private String     tablePlaqueImg;
    
    @Expose
    @Since(1.0)
    private Integer    showStyle;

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

    public Integer getShowTime() {
        return showTime;
    }

    public void setShowTime(Integer showTime) {
        this.showTime = showTime;
    }

    public String getTablePlaqueImg() {
        return tablePlaqueImg;
    }

    public void setTablePlaqueImg(String tablePlaqueImg) {
        this.tablePlaqueImg = tablePlaqueImg;
    }

    public Integer getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(Integer showStyle) {
        this.showStyle = showStyle;
    }

    
}
