/*
 * Holds one check's mutable status and time. The two-argument update replaces both, while the
 * one-argument update keeps the earlier time.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A check's latest outcome and how long its last timed run took.
 */
public final class ResultEntry {
    public ResultKind status;
    public Long time;

    public ResultEntry(ResultKind status, Long time) {
        this.status = status;
        this.time = time;
    }

    public void update(ResultKind status, Long time) {
        this.status = status;
        this.time = time;
    }

    public void update(ResultKind status) {
        this.status = status;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status.name());
        // org.json removes a key whose value is put as null, so an entry with no time serializes
        // with status only.
        json.put("time", time);
        return json;
    }
}
