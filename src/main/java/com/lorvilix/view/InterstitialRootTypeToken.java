/*
 * Keeps RootNode<TableplaqueAdInfo> as a generic Type, so Gson fills the ad list with
 * TableplaqueAdInfo objects instead of plain maps.
 */
package com.lorvilix.view;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.RootNode;

class InterstitialRootTypeToken extends TypeToken<RootNode<TableplaqueAdInfo>> {
    final InterstitialBusinssDirector owner;

    InterstitialRootTypeToken(InterstitialBusinssDirector owner) {
        this.owner = owner;
    }
}
