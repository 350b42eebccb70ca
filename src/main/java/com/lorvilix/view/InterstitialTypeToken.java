/*
 * Keeps List<TableplaqueAdInfo> as a generic Type, letting Gson read an interstitial ad list into
 * TableplaqueAdInfo objects.
 */
package com.lorvilix.view;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

import java.util.List;

class InterstitialTypeToken extends TypeToken<List<TableplaqueAdInfo>> {
    final InterstitialBusinssDirector owner;

    InterstitialTypeToken(InterstitialBusinssDirector owner) {
        this.owner = owner;
    }
}
