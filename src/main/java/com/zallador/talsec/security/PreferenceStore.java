/*
 * Exposes read, clear and write operations for one string value kept in a named preference store,
 * handing the store name and a fixed key list to PrefsNameResolver. readValue checks for presence
 * before reading, so callers get null rather than a default when nothing was stored. Writes and
 * removals go straight through the base class helpers, and nothing is cached in this class.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class PreferenceStore extends PrefsNameResolver {
    public static final String STORE_NAME = StringDecoder.decode("");
    public static final String VALUE_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    /**
     * Key list handed to the base class at construction; its content and order are fixed when the
     * class loads.
     */
    public static final String[] KEYS = new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes(""))};

    public PreferenceStore(Context context) {
        super(context, StringDecoder.decode(""), KEYS);
    }

    /**
     * Returns null when the presence check fails, so an absent value stays distinguishable from a
     * stored empty string.
     */
    public String readValue() {
        return this.containsKey(StringDecoder.decode("")) ? this.readString(StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) : null;
    }

    /**
     * Removes the entry through the base class; since nothing is cached here, the next read sees
     * the removal.
     */
    public void clearValue() {
        this.removeKey(StringDecoder.decode(""));
    }

    /**
     * Overwrites any earlier value under the same key; to remove a value use clearValue rather
     * than passing null, whose handling lies in writeString.
     */
    public void storeValue(String value) {
        this.writeString(StringDecoder.decode(""), value);
    }
}
