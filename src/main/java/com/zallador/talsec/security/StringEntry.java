/*
 * Key and string value pair that writes itself into a JSONObject. Value equality lets change
 * detection in EntryCollector.commit compare entries from separate runs.
 */
package com.zallador.talsec.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic JSON serializable key-string pair used across the reporting.
 */
public class StringEntry implements JsonSerializable {
    public final String key;
    public final String value;

    public StringEntry(String key, String value) {
        this.key = key;
        // A null value is replaced by a decoded default, so toJson never writes a null and equals
        // never compares one.
        if (value == null) {
            this.value = StringDecoder.decode("");
        } else {
            this.value = value;
        }
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        json.put(key, value);
    }

    /**
     * Two entries are equal when their keys and values match. commit relies on this through
     * containsAll to treat a repeated entry as unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StringEntry that = (StringEntry) o;
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike.
        return Objects.hash(key, value);
    }
}
