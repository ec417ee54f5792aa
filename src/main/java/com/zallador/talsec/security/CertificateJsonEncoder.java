/*
 * Turns an X509Certificate into a JSONObject of issuer and subject details: distinguished names,
 * serial number, alternative names and unique IDs. toJson gathers the fields. getIssuerAltNames
 * and getSubjectAltNames pass the certificate's alternative-name lists through listsToJsonArray,
 * falling back to an empty array when the lists cannot be read. booleansToString renders the
 * unique-ID bit arrays as strings. Subclasses inherit these helpers as final methods.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateJsonEncoder implements JsonSerializable {
    public static final String issuerDnKey = StringDecoder.decode("");
    public static final String issuerAltNamesKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String issuerUniqueIdKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String serialNumberKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String subjectDnKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String subjectAltNamesKey = StringDecoder.decode(StringDecoder.xorDecode(""));
    public static final String subjectUniqueIdKey = StringDecoder.decode(StringDecoder.xorDecode(""));

    public JSONObject toJson(X509Certificate certificate) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(""), certificate.getIssuerDN().getName());
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), getIssuerAltNames(certificate));
        // A certificate without an issuer unique ID gives null here, and org.json's put with a
        // null value removes the key, so the field is simply absent; the same holds for the
        // subject unique ID.
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), booleansToString(certificate.getIssuerUniqueID()));
        // The serial number goes in as the BigInteger itself, not as text.
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), certificate.getSerialNumber());
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), certificate.getSubjectDN().getName());
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), getSubjectAltNames(certificate));
        jsonObject.put(StringDecoder.decode(StringDecoder.xorDecode("")), booleansToString(certificate.getSubjectUniqueID()));

        return jsonObject;
    }

    /**
     * Parsing errors from the certificate are swallowed so one unreadable extension does not abort
     * the whole object; both failure and absence give an empty array.
     */
    public final JSONArray getIssuerAltNames(X509Certificate certificate) {
        try {
            return listsToJsonArray(certificate.getIssuerAlternativeNames());
        } catch (Exception ignore) {
            // Alternative names could not be read
        }
        return new JSONArray();
    }

    public final JSONArray getSubjectAltNames(X509Certificate certificate) {
        try {
            return listsToJsonArray(certificate.getSubjectAlternativeNames());
        } catch (Exception ignore) {
            // Alternative names could not be read
        }
        return new JSONArray();
    }

    /**
     * The certificate API returns null when the extension is missing, which becomes an empty
     * array; each entry, a list holding a name type and value, is stored as its toString text.
     */
    public final JSONArray listsToJsonArray(Collection<List<?>> list) {
        final JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }

        for (List<?> item : list) {
            array.put(item.toString());
        }

        return array;
    }

    /**
     * Appends one of two decoded strings per bit, in array order; an empty array gives an empty
     * string, and null stays null.
     */
    public final String booleansToString(boolean[] booleans) {
        if (booleans == null) return null;
        StringBuilder sb = new StringBuilder();
        for (boolean bool : booleans) {
            if (bool) sb.append(StringDecoder.decode("")); else sb.append(StringDecoder.decode(""));
        }
        return sb.toString();
    }
}
