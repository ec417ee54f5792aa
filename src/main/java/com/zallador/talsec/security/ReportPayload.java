/*
 * Takes three strings from a StringProvider at construction and writes them into a JSON object.
 * toJson adds each field under its own decoded key only when the field is non-null, so a provider
 * that returns null for all three yields an empty object.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportPayload {
    public static final String DEFAULT_KEY = StringDecoder.decode("");
    public static final String KEY_MESSAGE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_DETAILS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final String title;
    public final String message;
    public final String details;

    public ReportPayload(StringProvider stringProvider) {
        this.title = stringProvider.getAlias();
        this.message = stringProvider.getSecret();
        this.details = stringProvider.getSalt();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        if (this.title != null) {
            String key = StringDecoder.decode("");
            String value = this.title;
            obj.put(key, value);
        }
        if (this.message != null) {
            String key = StringDecoder.decode("");
            String value = this.message;
            obj.put(key, value);
        }
        if (this.details != null) {
            String key = StringDecoder.decode("");
            String value = this.details;
            obj.put(key, value);
        }

        return obj;
    }
}
