/*
 * Writes one X509 certificate, encoded by the inherited CertificateJsonEncoder, under this entry's
 * key in a caller-supplied JSONObject.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON entry representing a single X509 certificate.
 */
public class CertificateEntry extends CertificateJsonEncoder {
    public final String key;
    public final X509Certificate certificate;

    public CertificateEntry(String key, X509Certificate certificate) {
        this.key = key;
        this.certificate = certificate;
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        // A null certificate adds nothing, so the key is absent rather than mapped to an empty
        // value.
        if (certificate != null) {
            json.put(key, toJson(certificate));
        }
    }
}
