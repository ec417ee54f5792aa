/*
 * Keeps a random per-installation UUID and a Base64-encoded byte array in HashedStorage, and
 * exposes the path produced by an AssetFileExtractor. The constructor creates and writes the UUID
 * only when its key is absent, so later instances read the same value back. BitFlags loads its
 * bytes through loadBytes and saves them through storeBytes.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class AppIdStore extends HashedStorage {

    public final String uuid;
    public final AssetFileExtractor storage;

    public AppIdStore(Context context) {
        super(context);

        if (!containsKey(decode(""))) {
            uuid = UUID.randomUUID().toString();
            writeString(decode(""), uuid);
        } else {
            uuid = readString(decode(""));
        }
        this.storage = new AssetFileExtractor(context);
    }

    public void storeBytes(byte[] data) {
        // NO_WRAP keeps the encoded value on one line, and loadBytes decodes it with the same
        // flag.
        String encodedBytes = Base64.encodeToString(data, Base64.NO_WRAP);
        writeString(decode(""), encodedBytes);
    }

    public String getUuid() {
        return uuid;
    }

    public byte[] loadBytes() {
        if (!containsKey(decode(""))) {
            // When nothing has been stored yet, a zeroed two-byte array is returned, so a fresh
            // install starts with every flag bit clear.
            return new byte[2];
        }

        return Base64.decode(readString(decode(hexToBytes(""))), Base64.NO_WRAP);
    }

    public String getStoredValue() {
        return storage.getExtractedPath();
    }

    public static final String uuidKey = decode("");
    public static final String uuidKeyEncrypted = decode(hexToBytes(""));
}
