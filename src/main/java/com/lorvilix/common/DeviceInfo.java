/*
 * Reads device identifiers, build facts and display size from Android system services. An instance
 * fetches a TelephonyManager once from its context and uses it for the phone-related getters. The
 * static getters read Build fields, the Wi-Fi MAC address or the display metrics directly. Most
 * getters swallow exceptions and return an empty string or null instead of failing.
 */
package com.lorvilix.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorvilix.model.ScreenSize;

public class DeviceInfo {
    private TelephonyManager telephonyManager;
    private static DeviceInfo instance;
    private Context context;

    public DeviceInfo(Context context) {
        this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; the context of the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceId() {
        String deviceid = null;
        try {
            deviceid = this.telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        // An empty or failed telephony ID falls back to the Wi-Fi MAC address, so the result is
        // null when both lookups fail.
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = getMacAddress(context);
        }
        return deviceid;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns an empty string only when the lookup throws; a null from the telephony service is
     * passed through unchanged.
     */
    public String getPhoneNumber() {
        String phone = "";
        try {
            phone = this.telephonyManager.getLine1Number();
        } catch (Exception e) {
        }

        return phone;
    }


    public String getSimSerial() {
        String simserial = "";
        try {
            simserial = this.telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
        }

        return simserial;
    }


    public static String getManufacturer() {
        String manufacturer = "";
        try {
            if (TextUtils.isEmpty(manufacturer))
                manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            manufacturer = "";
        }

        return manufacturer;
    }


    public static String getModel() {
        String model = "";
        try {
            if (TextUtils.isEmpty(model)) {
                model = Build.MODEL;
            }
        } catch (Exception e) {
            model = "";
        }

        return model;
    }


    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            mac = null;
        }
        return mac;
    }


    public static String getOsVersion() {
        String osversion = "";
        try {
            osversion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            osversion = "";
        }

        return osversion;
    }


    /**
     * Width and height are the raw pixel dimensions of the default display, not
     * density-independent units.
     */
    public static ScreenSize getScreenSize(Context context) {
        ScreenSize size = new ScreenSize();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        size.setScreenWidth(dm.widthPixels);
        size.setScreenHeight(dm.heightPixels);
        return size;
    }
}
