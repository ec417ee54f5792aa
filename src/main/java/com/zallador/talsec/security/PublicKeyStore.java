/*
 * Saves and reads a public key and an alias string in HashedStorage. The key is stored as Base64
 * of its encoded bytes and rebuilt through an X509EncodedKeySpec and a KeyFactory. KeyStoreCheck
 * uses hasPublicKey to decide whether to store the alias or compare it.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyStore {

    public final HashedStorage storage;

    public PublicKeyStore(Context context) {
        storage = new HashedStorage(context);
    }

    public boolean hasPublicKey() {
        return storage.containsKey(decode(""));
    }

    public String getStoredUuid() {
        // Returns null when no value is stored under the checked key, so a caller using equals
        // must call it on its own non-null value.
        if (!storage.containsKey(decode(""))) {
            return null;
        }
        return storage.readString(decode(hexToBytes("")));
    }

    public PublicKey loadPublicKey() {
        if (!storage.containsKey(decode(""))) {
            return null;
        }

        // NO_WRAP matches the encoding used in storePublicKey. If the bytes are not a valid X.509
        // public key, the KeyFactory step throws and the method returns null.
        byte[] keyBytes = Base64.decode(storage.readString(decode(hexToBytes(""))), Base64.NO_WRAP);
        try {
            KeyFactory factory = KeyFactory.getInstance(decode(hexToBytes("")));
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            return factory.generatePublic(keySpec);
        } catch (Exception ex) {

            return null;
        }
    }

    public void storeUuid(String alias) {
        storage.writeString(decode(""), alias);
    }

    public void storePublicKey(PublicKey key) {
        // For a public key, getEncoded gives the X.509 form that loadPublicKey parses back.
        String encodedKey = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        storage.writeString(decode(""), encodedKey);
    }

    public static final String uuidKey = decode("");
    public static final String uuidKeyEncrypted = decode(hexToBytes(""));
}
