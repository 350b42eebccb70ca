/*
 * Gson type token for a list of ActionExt, so the generic element type survives deserialization.
 */
package com.lorvilix.dispatch.handler;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.model.ad.bean.ActionExt;

import java.util.List;

class ActionListToken extends TypeToken<List<ActionExt>> {
    final BaseHandler owner;

    ActionListToken(BaseHandler owner) {
        this.owner = owner;
    }
}
