/*
 * Keeps one ResultEntry per check tag and serializes them into a JSON object keyed by tag.
 * addResult creates an entry on the first call for a tag and updates it on later calls through
 * applyResult.
 */
package com.zallador.talsec.security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes per-check timing and statuses for reporting.
 */
public class ResultStore {
    public final Map<String, ResultEntry> results = new HashMap<>(10);

    public JSONObject toJson() throws JSONException {
        var json = new JSONObject();
        for (var entry : this.results.entrySet()) {
            json.put(entry.getKey(), entry.getValue().toJson());
        }
        return json;
    }

    /**
     * The first call for a tag stores a new entry built from status and time, and later calls
     * update that same entry.
     */
    public void addResult(String tag, ResultKind status, Long time) {
        var entry = results.get(tag);
        if (entry != null) {
            applyResult(entry, status, time);
        } else {
            entry = new ResultEntry(status, time);
            results.put(tag, entry);
        }
    }

    /**
     * A null time updates only the status, so an earlier recorded time is not replaced by nothing.
     */
    public final void applyResult(ResultEntry entry, ResultKind status, Long time) {
        if (time != null) {
            entry.update(status, time);
        } else {
            entry.update(status);
        }
    }
}
