/*
 * Builds the full report JSON by starting from the device-level object of DeviceReport and adding
 * app info, per-check results, the APK hash and optional fields. Each nested object comes from its
 * own builder or from ResultStore.toJson, so the report reflects the results store at the moment
 * toJson is called.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends {@link DeviceReport} with info about the app and executed checks.
 */
public abstract class BaseReport extends DeviceReport {

    public static final String EMPTY = StringDecoder.decode("");
    public static final String KEY_1 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_2 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_3 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_4 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_5 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_6 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_7 = StringDecoder.decode(StringDecoder.hexToBytes(""));
    public static final String KEY_8 = StringDecoder.decode(StringDecoder.hexToBytes(""));

    public final AppInfoProvider infoProvider;
    public final DeviceSecurityInfo appInfo;
    public final ResultStore resultStore;
    public final String extraInfo;

    public BaseReport(
            AppInfoProvider infoProvider,
            DeviceSecurityInfo appInfo,
            ResultStore resultStore,
            String extraInfo,
            boolean ignoreForHash) {
        super(infoProvider, ignoreForHash);
        this.infoProvider = infoProvider;
        this.appInfo = appInfo;
        this.resultStore = resultStore;
        this.extraInfo = extraInfo;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The superclass object is extended in place, so keys added here overwrite any identical
        // keys it already wrote.
        var json = super.toJson();
        var deviceInfoBuilder = new ReportJsonBuilder();
        json.put(StringDecoder.decode(""), deviceInfoBuilder.toJsonObject(infoProvider));

        var appInfoBuilder = new EventJsonBuilder();
        json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), appInfoBuilder.toJsonObject(appInfo));

        // One entry per check tag, built by ResultStore.toJson from the timings and statuses
        // recorded so far.
        json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), resultStore.toJson());
        json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), infoProvider.getApkHash());
        json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")));
        // Version and package name are only written when non-null, so a missing value leaves its
        // key out of the report entirely.
        if (infoProvider.getPackageRecord().getVersion() != null) {
            json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), infoProvider.getPackageRecord().getVersion());
        }
        if (infoProvider.getPackageName() != null) {
            json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), infoProvider.getPackageName());
        }
        // This key is added only when HashVerifier.verify accepts its arguments and the decoded
        // value is non-null.
        if (HashVerifier.verify("", StringDecoder.decode(StringDecoder.hexToBytes(""))) && StringDecoder.decode(StringDecoder.hexToBytes("")) != null) {
            json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), StringDecoder.decode(StringDecoder.hexToBytes("")));
        }
        // extraInfo comes from the constructor and is written only under the same kind of
        // verification, and only when the caller supplied it.
        if (HashVerifier.verify("", StringDecoder.decode(StringDecoder.hexToBytes(""))) && extraInfo != null) {
            json.put(StringDecoder.decode(StringDecoder.hexToBytes("")), extraInfo);
        }
        return json;
    }
}
