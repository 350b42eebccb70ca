/*
 * Adds two app-wall flags to AdInfo; both are primitive ints, so a value never set reads as 0
 * rather than null.
 */
package com.lorvilix.model.ad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class AppWallAdInfo extends AdInfo {
    @Expose
    @Since(1.0)
    private int isRecommend;//是否推荐
    
    
    @Expose
    @Since(1.0)
    private int hasBoundAd;             //是否投放相关ad

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getHasBoundAd() {
        return hasBoundAd;
    }

    public void setHasBoundAd(int hasBoundAd) {
        this.hasBoundAd = hasBoundAd;
    }
   
    
    
}
