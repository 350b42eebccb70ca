/*
 * Adds the banner's audience, time slot, duration, image and style settings to AdInfo, all exposed
 * to Gson except bannerImgAll. Each added field is boxed or a String and starts null, and the
 * inherited clone copies them along with the base fields.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * banner ad info
 */
public class BannerAdInfo extends AdInfo {
    
    @Expose
    @Since(1.0)
    private Integer    userCaps;       //用户类型
    
    @Expose
    @Since(1.0)
    private String     userPeriod;     //展播时间段
    
    /**
     * showTime is a boxed Integer, so unboxing it while unset throws NullPointerException.
     */
    @Expose
    @Since(1.0)
    private Integer    showTime;       //展示时长
    
    @Expose
    @Since(1.0)
    private String     bannerImg;      //banner 图片
    
    @Expose
    @Since(1.0)
    private Integer    showStyle;      //展示方式
    
    private String bannerImgAll;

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

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public Integer getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(Integer showStyle) {
        this.showStyle = showStyle;
    }

    public String getBannerImgAll() {
        return bannerImgAll;
    }

    public void setBannerImgAll(String bannerImgAll) {
        this.bannerImgAll = bannerImgAll;
    }
    
}
