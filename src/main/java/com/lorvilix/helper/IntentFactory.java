/*
 * Builds Intents for the SDK's screens: one opens DA with the ad, a resource address and the type
 * as extras, and one opens RLA with no extras. Both add FLAG_ACTIVITY_NEW_TASK so they can be
 * started from a non-Activity Context.
 */
package com.lorvilix.helper;

import android.content.Context;
import android.content.Intent;

import com.lorvilix.RLA;
import com.lorvilix.activity.DA;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 意图工厂
 */
public class IntentFactory {

    /**
     * 创建详情页面跳转意图
     */

    public static Intent createAdIntent(Context from, AdInfo adInfo, String resourceAddress, int type) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(from, DA.class);
        // putExtra takes the AdInfo as an extra, so the type must be Parcelable or Serializable.
        intent.putExtra(AppStrings.EXTRA_AD_INFO, adInfo);
        intent.putExtra(AppStrings.EXTRA_UUID, resourceAddress);
        intent.putExtra(AppStrings.EXTRA_TYPE, type);
        return intent;
    }

    /**
     * 创建列表页面跳转意图
     */

    public static Intent createListIntent(Context from) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(from, RLA.class);
        return intent;
    }

}
