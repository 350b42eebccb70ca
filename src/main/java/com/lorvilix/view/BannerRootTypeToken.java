/*
 * Subclassing TypeToken keeps RootNode<BannerAdInfo> as a full generic Type, so Gson builds
 * BannerAdInfo objects in the ad list.
 */
package com.lorvilix.view;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.node.RootNode;

class BannerRootTypeToken extends TypeToken<RootNode<BannerAdInfo>> {
    final BannerBusinssDirector owner;

    BannerRootTypeToken(BannerBusinssDirector owner) {
        this.owner = owner;
    }
}
