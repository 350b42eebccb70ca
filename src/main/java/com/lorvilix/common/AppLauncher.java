/*
 * Builds intents and data carriers for opening ad pages and installers, and asks the package
 * manager about installed apps. buildAdData and buildUrlData wrap an AdInfo into IntentData, which
 * createIntent stores as an extra in an intent for PA. launchApp and launchPackage start another
 * app by its launcher intent, and createInstallIntent points the installer at an APK file.
 * getUserApps and getAppLabel scan installed packages, keeping only those without the system flag;
 * every method is static and none shares state.
 */
package com.lorvilix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvilix.activity.PA;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.AdInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：打开App工具类
 **/
public class AppLauncher {
    static final String TAG = AppLauncher.class.getSimpleName();

    /**
     * Builds the intent that opens PA with intentData stored under IntentActions.EXTRA_DATA.
     */
    public static Intent createIntent(final Context context, final IntentData intentData) {
        final Intent intent = new Intent(context, PA.class);
        intent.putExtra(IntentActions.EXTRA_DATA, intentData);
        // Starting an activity from a non-Activity context, such as a service or the application
        // context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts PA in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Wraps adInfo as TYPE_DOWNLOAD data for the given ad type.
     */
    public static IntentData buildAdData(int adType, final AdInfo adInfo) {
        final IntentData data = new IntentData(adType, IntentActions.TYPE_DOWNLOAD);
        data.setAdInfo(adInfo);
        return data;
    }

    /**
     * TYPE_WEB data. sendClick is only stored here, for the receiver to act on.
     */
    public static IntentData buildUrlData(int adType, final String baseUrl, AdInfo adInfo, boolean sendClick) {
        IntentData urlData = new IntentData(adType, IntentActions.TYPE_WEB);
        urlData.setBaseUrl(baseUrl);
        urlData.setAdInfo(adInfo);
        urlData.setSendClick(sendClick);
        return urlData;
    }

    /**
     * Returns quietly for a null or empty package name; otherwise it starts the package's launcher
     * activity when the package manager reports one.
     */
    public static void launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        try {
            // Replaces the placeholder intent created above, so the null check below tests the
            // package manager's answer.
            intent = packageManager.getLaunchIntentForPackage(packageName);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // 未安装或没有启动界面时没有可用的Intent
        if (intent != null) {
            context.startActivity(intent);
        }
    }


    /**
     * The intent views the file as an APK through a file URI; it is returned, not started, and
     * carries FLAG_ACTIVITY_NEW_TASK so a non-Activity caller can start it.
     */
    public static Intent createInstallIntent(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Same effect as launchApp, but without the empty-name check.
     */
    public static void launchPackage(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }

    }

    /**
     * 获取用户已安装的非系统应用
     */
    public static List<Map<String, String>> getUserApps(Context context) {
        List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
        PackageManager pk = context.getPackageManager();
        List<PackageInfo> info = pk.getInstalledPackages(0);
        for (int i = 0; i < info.size(); i++) {
            PackageInfo packageInfo = info.get(i);
            // A package counts as a user app when the FLAG_SYSTEM bit of its application flags is
            // clear; each match becomes a one-entry map holding only the package name.
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) == 0) {
                String pkgName = packageInfo.packageName;
                Map<String, String> infoChild = new HashMap<String, String>();
                infoChild.put(AppStrings.KEY_PACKAGE_NAME, pkgName);
                apps.add(infoChild);
            }
        }

        return apps;
    }

    /**
     * Returns the display label of an installed non-system package. It returns an empty string
     * when the context or package manager is null, when the package is absent, or when it is a
     * system app.
     */
    public static String getAppLabel(final Context context, String packageName) {
        if (context == null || context.getPackageManager() == null) {
            return "";
        }
        String appName = "";
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if ((pi.applicationInfo.flags & pi.applicationInfo.FLAG_SYSTEM) == 0) {
                // Stops at the first match, since a package name identifies at most one installed
                // package.
                if (pi.packageName.equals(packageName)) {
                    appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    break;
                }
            }
        }

        return appName;
    }
}
