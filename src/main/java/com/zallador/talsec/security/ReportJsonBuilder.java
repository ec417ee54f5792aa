/*
 * Builds JSON for the package record of an AppInfoProvider, calling getPackageRecord again for
 * each field, with every key decoded at call time. It writes the id and splits the certificate
 * hashes between a single value and an array. Version and installer always appear: when the record
 * has null, a decoded fallback string is used. Each call returns a new object, and any
 * JSONException from put goes to the caller.
 */
package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes application package data to JSON.
 */
public final class ReportJsonBuilder {

    public static final String KEY_ID = StringDecoder.decode("");
    public static final String KEY_PERMISSION = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_PERMISSION_LIST = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_INSTALLER = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_VERSION = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public JSONObject toJsonObject(AppInfoProvider appInfo) throws JSONException {
        JSONObject appJson = new JSONObject();
        appJson.put(StringDecoder.decode(""), appInfo.getPackageRecord().getId());
        String[] certificateHashes = appInfo.getPackageRecord().getCertificateHashes();
        // For example, hashes [h0, h1, h2] put h0 under one key and [h1, h2] in an array under
        // another. [h0] alone adds no array, and null or empty adds neither key.
        if (certificateHashes != null && certificateHashes.length >= 1) {
            appJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), certificateHashes[0]);
            if (certificateHashes.length > 1) {
                JSONArray hashJson = new JSONArray();
                for (int i = 1; i < certificateHashes.length; i++) {
                    hashJson.put(certificateHashes[i]);
                }
                appJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), hashJson);
            }
        }

        String temp_version = appInfo.getPackageRecord().getVersion();
        // A null version is replaced by a decoded fallback, so the version key is always present.
        if(temp_version == null){
            temp_version = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }
        appJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), temp_version);

        String installerName = appInfo.getPackageRecord().getInstaller();
        // The installer gets the same null fallback, so that key is always written too.
        if(installerName == null){
            installerName = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        }
        appJson.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), installerName);

        return appJson;
    }
}
