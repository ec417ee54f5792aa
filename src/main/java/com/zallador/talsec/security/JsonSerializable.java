/*
 * Lets a value write itself into a caller-supplied JSONObject instead of returning a new object.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    void toJson(JSONObject json) throws JSONException;
}
