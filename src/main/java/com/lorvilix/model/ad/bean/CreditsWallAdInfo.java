/*
 * Extends AdInfo with credit-wall task data: credits for installing and opening, delay times, an
 * open limit and billing details, all exposed to Gson. Three counts start at 0 and the rest start
 * null, and the clone inherited from AdInfo copies them shallowly.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class CreditsWallAdInfo extends AdInfo {
    
    /**
     * category, installCredits and openCredits start at 0, so when the bean is built through its
     * no-arg constructor, a value missing from the input reads as 0. Setters can still store null,
     * so callers that unbox these must check.
     */
    @Expose
    @Since(1.0)
    private Integer   category       = 0;       //类别
    @Expose
    @Since(1.0)
    private Integer   installCredits = 0;       //安装可获得积分
    @Expose
    @Since(1.0)
    private Integer   openCredits    = 0;       //打开可获得积分
    @Expose
    @Since(1.0)
    private String    requirement;    //下载要求
    /**
     * The delay times and billing numbers have no initializer and stay null until set, so unboxing
     * them directly throws NullPointerException.
     */
    @Expose
    @Since(1.0)
    private Integer   installDelayTime;
    @Expose
    @Since(1.0)
    private Integer   openDelayTime;
    @Expose
    @Since(1.0)
    private String    taskIntro;      //任务简介
    /**
     * maximumOpenTimes is a boxed Integer, so null can be told apart from a limit of 0.
     */
    @Expose
    @Since(1.0)
    private Integer   maximumOpenTimes;
    @Expose
    @Since(1.0)
    private Integer   billingPrice;
    @Expose
    @Since(1.0)
    private String    billingInfo;
    @Expose
    @Since(1.0)
    private Integer   billingUserMethod;
    @Expose
    @Since(1.0)
    private Integer   billingIntegral;

    public Integer getBillingPrice() {
        return billingPrice;
    }

    public void setBillingPrice(Integer billingPrice) {
        this.billingPrice = billingPrice;
    }

    public String getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(String billingInfo) {
        this.billingInfo = billingInfo;
    }

    public Integer getBillingUserMethod() {
        return billingUserMethod;
    }

    public void setBillingUserMethod(Integer billingUserMethod) {
        this.billingUserMethod = billingUserMethod;
    }

    public Integer getBillingIntegral() {
        return billingIntegral;
    }

    public void setBillingIntegral(Integer billingIntegral) {
        this.billingIntegral = billingIntegral;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getInstallCredits() {
        return installCredits;
    }

    public void setInstallCredits(Integer installCredits) {
        this.installCredits = installCredits;
    }

    public Integer getOpenCredits() {
        return openCredits;
    }

    public void setOpenCredits(Integer openCredits) {
        this.openCredits = openCredits;
    }

    public Integer getInstallDelayTime() {
        return installDelayTime;
    }

    public void setInstallDelayTime(Integer installDelayTime) {
        this.installDelayTime = installDelayTime;
    }

    public Integer getOpenDelayTime() {
        return openDelayTime;
    }

    public void setOpenDelayTime(Integer openDelayTime) {
        this.openDelayTime = openDelayTime;
    }

    public String getTaskIntro() {
        return taskIntro;
    }

    public void setTaskIntro(String taskIntro) {
        this.taskIntro = taskIntro;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public Integer getMaximumOpenTimes() {
        return maximumOpenTimes;
    }

    public void setMaximumOpenTimes(Integer maximumOpenTimes) {
        this.maximumOpenTimes = maximumOpenTimes;
    }
    
    
}
