package com.lorvilix;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.common.DeviceInfo;
import com.lorvilix.common.NetworkUtils;
import com.lorvilix.common.TelephonyInfo;
import com.lorvilix.model.ScreenSize;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.bean.CreditsWallAdInfo;
import com.lorvilix.model.ad.bean.PushAdInfo;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.ActionNode;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.RootNode;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 构建请求节点，按广告类型给出解析类型
 */
public class NodeBuilder {

    private static DeviceNode deviceNode;

    public static RootNode createRootNode(int type) {
        return new RootNode();
    }

    public static ActionNode createActionNode() {
        return new ActionNode();
    }

    /**
     * refresh 为 false 时沿用上次读取的设备信息
     */
    public static synchronized DeviceNode buildDeviceNode(Context context, String appKey, boolean refresh) {
        if (refresh || deviceNode == null) {
            DeviceInfo info = DeviceInfo.getInstance(context);
            ScreenSize size = DeviceInfo.getScreenSize(context);
            DeviceNode node = new DeviceNode();
            node.setDeviceId(info.getDeviceId());
            node.setMac(DeviceInfo.getMacAddress(context));
            node.setPhoneNumber(info.getPhoneNumber());
            node.setSimSerial(info.getSimSerial());
            node.setMnc(TelephonyInfo.getInstance(context).getMnc());
            node.setManufacturer(DeviceInfo.getManufacturer());
            node.setModel(DeviceInfo.getModel());
            node.setOsVersion(DeviceInfo.getOsVersion());
            node.setPackageName(DeviceInfo.getPackageName(context));
            node.setScreenWidth(size.getScreenWidth());
            node.setScreenHeight(size.getScreenHeight());
            node.setNetworkType(NetworkUtils.getNetworkType(context));
            deviceNode = node;
        }
        deviceNode.setAppKey(appKey);
        return deviceNode;
    }

    /** 该类型广告的实体类 */
    public static Class<? extends AdInfo> getAdClass(int type) {
        switch (type) {
            case 1:
                return PushAdInfo.class;
            case 2:
                return BannerAdInfo.class;
            case 3:
                return TableplaqueAdInfo.class;
            case 4:
                return CreditsWallAdInfo.class;
            case 5:
                return AppWallAdInfo.class;
            default:
                return AdInfo.class;
        }
    }

    /** 缓存中广告列表的类型 */
    public static Type getListType(int type) {
        return TypeToken.getParameterized(List.class, getAdClass(type)).getType();
    }

    public static Type getResponseType(int type) {
        return getListType(type);
    }

    /** 返回报文根节点的类型 */
    public static Type getRootType(int type) {
        return TypeToken.getParameterized(RootNode.class, getAdClass(type)).getType();
    }
}
