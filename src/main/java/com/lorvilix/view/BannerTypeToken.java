/*
 * TypeToken subclass that keeps List<BannerAdInfo> as a generic Type for Gson, so the list's
 * elements become BannerAdInfo objects.
 */
package com.lorvilix.view;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.BannerAdInfo;

import java.util.List;

class BannerTypeToken extends TypeToken<List<BannerAdInfo>> {
    final BannerBusinssDirector owner;

    BannerTypeToken(BannerBusinssDirector owner) {
        this.owner = owner;
    }
}
