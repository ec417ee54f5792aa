/*
 * Wraps one key and one JSON object so that a containing structure can write them as a single
 * member through toJson.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json key-value pair with possibility to serialize containing structure
 */

public class JsonEntry implements JsonSerializable {

    public final String key;
    public final JSONObject value;

    public JsonEntry(String key, JSONObject value) {
        this.key = key;
        // A null value becomes an empty object, so toJson always puts an object under the key
        // rather than null.
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void toJson(JSONObject root) throws JSONException {
        root.put(key, value);
    }
}
