/*
 * Gson type token for UserInfo that carries a reference to its owning ShowStyleCache.
 */
package com.lorvilix.cache2;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.UserInfo;

class UserInfoToken extends TypeToken<UserInfo> {
    final ShowStyleCache owner;

    UserInfoToken(ShowStyleCache owner) {
        this.owner = owner;
    }
}
