/*
 * Builds a new JSON object from three android.os.Build values: the OS release string, the
 * manufacturer and the model. Each is stored under a key decoded at call time, and any
 * JSONException from put goes to the caller.
 */
package com.zallador.talsec.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes basic device properties to JSON.
 */
public final class DeviceInfo {

    public static final String VERSION_KEY = StringDecoder.decode("");
    public static final String MANUFACTURER_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String MODEL_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJsonObject() throws JSONException {
        JSONObject deviceJson = new JSONObject();
        deviceJson.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        deviceJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), Build.MANUFACTURER);
        deviceJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), Build.MODEL);
        return deviceJson;
    }
}
