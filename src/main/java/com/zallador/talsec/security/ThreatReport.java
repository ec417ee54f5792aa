/*
 * Extends BaseReport with a label and two lists of threat and warning items, and serializes them
 * into a nested JSON object. toJson first builds the base object, then rejects a report that has
 * no label or no items in either list. It then adds the object from buildJson under one of two
 * keys. buildJson lets each item write itself into one shared object per list, then adds the
 * label.
 */
package com.zallador.talsec.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatReport extends BaseReport {
    public static final String keyThreats = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String keyWarnings = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String keyLabel = StringDecoder.decode("");
    public static final String keyTag = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public final List<JsonSerializable> threats;
    public final List<JsonSerializable> warnings;
    public final String label;

    public ThreatReport(AppInfoProvider appInfoProvider, DeviceSecurityInfo deviceSecurityInfo,
                        String label, List<JsonSerializable> threats, List<JsonSerializable> warnings,
                        ResultStore resultStore, String baseLabel, boolean debugDetected) {
        super(appInfoProvider, deviceSecurityInfo, resultStore, baseLabel, debugDetected);
        this.label = label;
        this.threats = threats;
        this.warnings = warnings;
    }

    /**
     * super.toJson runs before the checks, so its work is done even when this method then throws.
     * The key is picked by threats first: with threats [a] and warnings [b], the first key is used
     * and the nested object still holds both lists.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (label == null ||
                (threats == null || threats.isEmpty()) && (warnings == null || warnings.isEmpty())) {
            throw new JSONException(StringDecoder.decode(""));
        }

        if ((threats != null && !threats.isEmpty())) {
            json.put(StringDecoder.decode(""), buildJson());
        } else if ((warnings != null && !warnings.isEmpty())) {
            json.put(StringDecoder.decode(""), buildJson());
        }

        return json;
    }

    public final JSONObject buildJson() throws JSONException {
        JSONObject result = new JSONObject();

        // Items in a list share one object, so if two items put the same key only the later value
        // stays, since JSONObject.put replaces.
        if (this.threats != null && !this.threats.isEmpty()) {
            JSONObject threatsJson = new JSONObject();
            for (JsonSerializable threat : this.threats) {
                threat.toJson(threatsJson);
            }
            result.put(StringDecoder.decode(""), threatsJson);
        }

        if (this.warnings != null && !this.warnings.isEmpty()) {
            JSONObject warningsJson = new JSONObject();
            for (JsonSerializable warning : this.warnings) {
                warning.toJson(warningsJson);
            }
            result.put(StringDecoder.decode(""), warningsJson);
        }

        // Added even when both lists are empty if buildJson is called directly. With a null label,
        // org.json's put removes the key instead of storing null.
        result.put(StringDecoder.decode(""), this.label);

        return result;
    }
}
