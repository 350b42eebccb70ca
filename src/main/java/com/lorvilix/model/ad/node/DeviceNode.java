/*
 * Carries device and app details in a request's device section. Only appKey has a getter, so the
 * other private fields can only be read by JSON serialization through their field names.
 */
package com.lorvilix.model.ad.node;

/**
 * 设备信息节点
 */
public class DeviceNode {
    private String appKey;
    private String deviceId;
    private String mac;
    private String phoneNumber;
    private String simSerial;
    private String mnc;
    private String manufacturer;
    private String model;
    private String osVersion;
    private String packageName;
    /**
     * These primitive ints default to 0, so an unset size or network type is still sent as 0. An
     * unset String field stays null instead, and Gson with default settings leaves null fields
     * out.
     */
    private int screenWidth;
    private int screenHeight;
    private int networkType;

    /**
     * PipelineTest finds the key passed to init in the request body as "appKey":"key-1", which is
     * this field.
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
