package com.lorvilix.cache2;

import com.google.gson.reflect.TypeToken;


class AppWallIdToken extends TypeToken<Integer> {
    final AppWallCache owner;

    AppWallIdToken(AppWallCache owner) {
        this.owner = owner;
    }
}
