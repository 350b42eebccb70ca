/*
 * Gson-mapped state for one ad type: its root request node, a ready flag and the user info.
 */
package com.lorvilix.model;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.model.ad.node.RootNode;

public class BusinssInfo
{

    private final String TAG = BusinssInfo.class.getSimpleName();
    @SerializedName("rootNode")
    private RootNode rootNode;
    @SerializedName("isReady")
    private boolean isReady;
    @SerializedName("adType")
    private int adType;
    @SerializedName("userInfo")
    private UserInfo userInfo;

    public RootNode<?> getRootNode()
    {
        return rootNode;
    }

    /**
     * The first call stores the argument itself, even null. After that the same RootNode object is
     * kept, and only its ad, setting and execution sections are replaced from the argument, so
     * holders of the old reference see the new values. A null argument then throws
     * NullPointerException.
     */
    public void setRootNode(RootNode<?> rootNode)
    {
        if (this.rootNode == null)
        {
            this.rootNode = rootNode;
        }
        else
        {
            this.rootNode.setAd(rootNode.getAd());
            this.rootNode.setSetting(rootNode.getSetting());
            this.rootNode.setExecution(rootNode.getExecution());
        }
    }

    public boolean isReady()
    {
        return isReady;
    }

    public void setReady(boolean isReady)
    {
        this.isReady = isReady;
    }

    public int getAdType()
    {
        return adType;
    }

    public void setAdType(int adType)
    {
        this.adType = adType;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }
}
