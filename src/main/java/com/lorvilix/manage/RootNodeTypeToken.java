/*
 * Gson type token for a RootNode of AppWallAdInfo that carries its owning ReDictory.
 */
package com.lorvilix.manage;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;

class RootNodeTypeToken extends TypeToken<RootNode<AppWallAdInfo>> {
    final ReDictory owner;

    RootNodeTypeToken(ReDictory owner) {
        this.owner = owner;
    }
}
