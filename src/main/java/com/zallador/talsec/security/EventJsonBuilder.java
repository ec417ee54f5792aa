/*
 * Flattens a DeviceSecurityInfo into one JSON object, with every key decoded when the call is
 * made. It reads the event's getters one at a time and writes most results as top-level entries.
 * Six of them are grouped into a nested details object instead, and two optional strings are
 * written only when present. Each call builds a new object, and any JSONException from put goes to
 * the caller.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes device security information to JSON.
 */
public class EventJsonBuilder{

    public static final String KEY_TIMESTAMP = StringDecoder.decode("");
    public static final String KEY_DETAIL = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_SOURCE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_TYPE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_CODE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_MESSAGE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_DEVICE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_OS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_APP = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_SESSION = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_USER = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_NETWORK = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_EXTRA = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_DETAILS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJsonObject(DeviceSecurityInfo event) throws JSONException {
        JSONObject eventJson = new JSONObject();

        // The runtime check result is always written first, under its own key.
        eventJson.put(StringDecoder.decode(""), event.getRuntimeCheck());

        // The biometric status is optional, so when the getter returns null the key is left out
        // rather than written with an empty value.
        String biometricStatus = event.getBiometricStatus();
        if(biometricStatus != null){
            eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), biometricStatus);
        }

        eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getDeviceId());

        // The ADB, Play Services and package-found values are written as the event returns them,
        // with no null check.
        eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.adbEnabledValue());

        eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.isPlayServicesAvailable());

        eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.isPackageFound());

        // These six build and boot values go into a separate object instead of the top level, so a
        // consumer reads them one level down under a single key.
        JSONObject detailsJson = new JSONObject();
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getBuildTags());
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getSecureBoot());
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getVendorTag());
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getKernelInfo());
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getFrameworkFlagOne());
        detailsJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), event.getFrameworkFlagTwo());
        // The nested object is attached only after all six entries are filled in.
        eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), detailsJson);

        // Like the biometric status, the security patch key appears only when the value is
        // non-null.
        String securityPatch = event.getSecurityPatch();
        if(securityPatch != null){
            eventJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), securityPatch);
        }

        return eventJson;
    }
}
