/*
 * Instructions a reply may carry. PipelineTest expects updateAd and updateDevice to trigger
 * follow-up requests to /api/update/2 and /api/device/2, and deleteAdId to drop that ad from the
 * cached list.
 */
package com.lorvilix.model.ad.node;

/**
 * 服务器指令：更新广告、更新设备信息、删除广告
 */
public class ExecutionNode {
    /**
     * Boxed, so a key missing from the reply stays null and can be told apart from 0.
     */
    private Integer updateAd;
    private Integer updateDevice;
    private Integer deleteAdId;

    public Integer getUpdateAd() {
        return updateAd;
    }

    public void setUpdateAd(Integer updateAd) {
        this.updateAd = updateAd;
    }

    public Integer getUpdateDevice() {
        return updateDevice;
    }

    public void setUpdateDevice(Integer updateDevice) {
        this.updateDevice = updateDevice;
    }

    public Integer getDeleteAdId() {
        return deleteAdId;
    }

    public void setDeleteAdId(Integer deleteAdId) {
        this.deleteAdId = deleteAdId;
    }
}
