/*
 * Holds one advertised app as a data bean that the placement-specific subclasses extend, and that
 * Gson can fill or write through the no-arg constructor. Fields marked @Expose are the only ones
 * Gson reads and writes when it is built with excludeFieldsWithoutExposeAnnotation. In that case
 * the unmarked targeting, amount and local fields are skipped and are set only through setters.
 * clone makes a shallow field-by-field copy, and subclasses inherit it along with their own
 * fields.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Cloneable lets Object.clone copy instances of this class and of every subclass without throwing
 * CloneNotSupportedException.
 */
public class AdInfo implements Serializable, Cloneable {
    
    /**
     * ad info
     */
    @Expose
    @Since(1.0)
    private Integer   adId;                 //广告ID
    @Expose
    @Since(1.0)
    private Integer   kind;                 //广告类型
    @Expose
    @Since(1.0)
    private String    url;                  //应用url
    @Expose
    @Since(1.0)
    private String    recommend;            //推荐语
    @Expose
    @Since(1.0)
    private String    packageName;          //应用包名
    @Expose
    @Since(1.0)
    private String    appName;              //应用名称
    @Expose
    @Since(1.0)
    private String    intro;                //简介
    @Expose
    @Since(1.0)
    private String    appSize;              //文件大小
    @Expose
    @Since(1.0)
    private String    appVersion;           //应用版本
    @Expose
    @Since(1.0)
    private String    icon;                 //图标
    @Expose
    @Since(1.0)
    private String    printscreen;          //应用截图
    /**
     * The three network switches are kept as strings rather than booleans, so turning them into on
     * or off is left to callers.
     */
    @Expose
    @Since(1.0)
    private String    g2Switches;           //2G开关
    @Expose
    @Since(1.0)
    private String    g3Switches;           //3G开关
    @Expose
    @Since(1.0)
    private String    wifiSwitches;         //wifi开关
    @Expose
    @Since(1.0)
    private String    showPeriod;
    
    
    
    private String  operators;            //运营商
    private String  areaIds;              //开启城市id
    private String  labels;               //标签
    private String  mobileSystem;         //系统
    private String  mobileBrands;         //手机品牌   
    /**
     * Both amounts use BigDecimal, so decimal values keep their exact scale; they stay null until
     * set.
     */
    private BigDecimal autoReduceAmount;    //预估返还
    private BigDecimal reduceAmount;        //代理商获得佣金
    
    
    /** 以下一般是本地封装 **/
    private Integer appId;                  //应用ID
    /**
     * This is a boxed Integer, so it can be null as well as any number, and callers that unbox it
     * must check for null first.
     */
    private Integer isInstalled;
   
    /**
     * The explicit no-arg constructor leaves every field null, so a deserializer or caller fills
     * the bean through setters or reflection.
     */
    public AdInfo(){}
    
    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getPrintscreen() {
        return printscreen;
    }

    public void setPrintscreen(String printscreen) {
        this.printscreen = printscreen;
    }
   

    public String getG2Switches() {
        return g2Switches;
    }

    public void setG2Switches(String g2Switches) {
        this.g2Switches = g2Switches;
    }

    public String getG3Switches() {
        return g3Switches;
    }

    public void setG3Switches(String g3Switches) {
        this.g3Switches = g3Switches;
    }

    public String getWifiSwitches() {
        return wifiSwitches;
    }

    public void setWifiSwitches(String wifiSwitches) {
        this.wifiSwitches = wifiSwitches;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public void setMobileSystem(String mobileSystem) {
        this.mobileSystem = mobileSystem;
    }

    public String getMobileBrands() {
        return mobileBrands;
    }

    public void setMobileBrands(String mobileBrands) {
        this.mobileBrands = mobileBrands;
    }

    public BigDecimal getAutoReduceAmount() {
        return autoReduceAmount;
    }

    public void setAutoReduceAmount(BigDecimal autoReduceAmount) {
        this.autoReduceAmount = autoReduceAmount;
    }

    public BigDecimal getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(BigDecimal reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public String getShowPeriod() {
        return showPeriod;
    }

    public void setShowPeriod(String showPeriod) {
        this.showPeriod = showPeriod;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(Integer isInstalled) {
        this.isInstalled = isInstalled;
    }

    /**
     * This is a shallow copy through Object.clone: the copy shares the same String, Integer and
     * BigDecimal objects, which are immutable, so a setter on the copy does not change the
     * original. The return type is Object, so callers must cast, and a subclass instance clones as
     * that subclass.
     */
    @Override
    public Object clone() {
         Object result=null;
         try {
                result=super.clone();
             } catch (CloneNotSupportedException e) {
                 // This cannot happen here because the class implements Cloneable; if it did, the
                 // stack trace would be printed and null returned.
                 e.printStackTrace();
             }
         return result;
     }
}
