/*
 * UserInfo is not generic, so this token gives Gson the same Type that UserInfo.class would.
 */
package com.lorvilix.view;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.UserInfo;

class InterstitialUserInfoTypeToken extends TypeToken<UserInfo> {
    final InterstitialBusinssDirector owner;

    InterstitialUserInfoTypeToken(InterstitialBusinssDirector owner) {
        this.owner = owner;
    }
}
