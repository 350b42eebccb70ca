/*
 * Gson type token for Integer that also holds its owning AppWallCache.
 */
package com.lorvilix.cache2;

import com.google.gson.reflect.TypeToken;


class IntegerToken extends TypeToken<Integer> {
    final AppWallCache owner;

    IntegerToken(AppWallCache owner) {
        this.owner = owner;
    }
}
