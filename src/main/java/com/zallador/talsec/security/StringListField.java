/*
 * A named list of strings that writes itself into a JSONObject as an array under its name;
 * equality and hashing use both name and list.
 */
package com.zallador.talsec.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListField implements JsonSerializable {

    public final String name;
    public final List<String> values;

    public StringListField(String name, List<String> values) {
        this.name = name;
        // A null list is replaced by an empty one, so toJson always writes an array, possibly
        // empty. A non-null list is kept by reference, so later changes by the caller show up in
        // the output.
        if (values == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = values;
        }
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        JSONArray jArray = new JSONArray();
        for (String v : values) {
            jArray.put(v);
        }
        json.put(name, jArray);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StringListField that = (StringListField) o;
        return Objects.equals(name, that.name) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, values);
    }
}
