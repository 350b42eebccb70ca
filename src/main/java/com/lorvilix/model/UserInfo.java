/*
 * Gson-mapped user and app settings: the app key, a class package and name, an append node and the
 * last and next ad ids.
 */
package com.lorvilix.model;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.node.AppendNode;

public class UserInfo
{

    @SerializedName("appKey")
    public String appKey;
    @SerializedName("clsPkg")
    public String clsPkg;
    @SerializedName("clsName")
    public String clsName;
    @SerializedName("appendNode")
    public AppendNode appendNode;
    @SerializedName("lastAdId")
    public int lastAdId;
    /**
     * An Integer, so unlike lastAdId it can hold null; new instances start from the AppConstants
     * default.
     */
    @SerializedName("nextRequestAdId")
    public Integer nextRequestAdId = AppConstants.DEFAULT_NEXT_REQUEST_AD_ID;
}
