/*
 * Writes a list of X509 certificates as a JSON array under one key, each element encoded by the
 * inherited CertificateJsonEncoder.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON entry containing a list of X509 certificates.
 */
public class CertificateListEntry extends CertificateJsonEncoder {
    public final String key;
    public final List<X509Certificate> certificates;

    public CertificateListEntry(String key, List<X509Certificate> list) {
        this.key = key;
        this.certificates = list;
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        // A null list writes no key; an empty list still writes an empty array.
        if (certificates != null) {
            var array = new JSONArray();
            for (var certificate : certificates) {
                // Null elements are skipped, so a list of three certificates with one null yields
                // an array of two.
                if (certificate != null) {
                    array.put(toJson(certificate));
                }
            }
            json.put(key, array);
        }
    }
}
