/*
 * Envelope used for both requests and replies, where each section is optional and stays null until
 * set. The type parameter fixes which AdInfo subtype fills the ad node. That only takes effect
 * when Gson reads through a TypeToken that names it, as BannerRootTypeToken and
 * InterstitialRootTypeToken do.
 */
package com.lorvilix.model.ad.node;

import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 请求与返回报文的根节点
 */
public class RootNode<T extends AdInfo> {
    private AdNode<T> ad;
    private SettingNode setting;
    private ExecutionNode execution;
    private DeviceNode device;
    private AppendNode append;
    private ActionNode action;

    /**
     * 新建广告节点并放入根节点
     */
    public AdNode<T> createAdNode() {
        // Replaces any ad node already set; the caller fills in the returned node, which the root
        // already holds by reference.
        AdNode<T> adNode = new AdNode<T>();
        setAd(adNode);
        return adNode;
    }

    public AdNode<T> getAd() {
        return ad;
    }

    public void setAd(AdNode<T> ad) {
        this.ad = ad;
    }

    public SettingNode getSetting() {
        return setting;
    }

    public void setSetting(SettingNode setting) {
        this.setting = setting;
    }

    public ExecutionNode getExecution() {
        return execution;
    }

    public void setExecution(ExecutionNode execution) {
        this.execution = execution;
    }

    public DeviceNode getDevice() {
        return device;
    }

    public void setDevice(DeviceNode device) {
        this.device = device;
    }

    public AppendNode getAppend() {
        return append;
    }

    public void setAppend(AppendNode append) {
        this.append = append;
    }

    public ActionNode getAction() {
        return action;
    }

    public void setAction(ActionNode action) {
        this.action = action;
    }
}
