/*
 * Gson type token for a list of AppWallAdInfo that carries its owning ReDictory.
 */
package com.lorvilix.manage;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.List;

class AppWallTypeToken extends TypeToken<List<AppWallAdInfo>> {
    final ReDictory owner;

    AppWallTypeToken(ReDictory owner) {
        this.owner = owner;
    }
}
