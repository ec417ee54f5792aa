/*
 * Report that extends BaseReport with the set of package names owning enabled accessibility
 * services. getEnabledServices queries the system AccessibilityManager to build that set, and
 * toJson adds it as a JSON array on top of the base report's fields.
 */
package com.zallador.talsec.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityServicesCheck extends BaseReport {
    public static final String TAG = StringDecoder.decode("");
    public final Set<String> serviceNames;

    public AccessibilityServicesCheck(AppInfoProvider appInfo, DeviceSecurityInfo deviceInfo, ResultStore lastTimestamp, Set<String> serviceNames, String nativeCheckMessage, boolean nativeCheckStatus) {
        super(appInfo, deviceInfo, lastTimestamp, nativeCheckMessage, nativeCheckStatus);
        this.serviceNames = serviceNames;
    }

    /**
     * Returns an empty set when the manager is unavailable or no service is enabled, so callers
     * never receive null; otherwise the set is presized to the service count.
     */
    public static Set<String> getEnabledServices(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(StringDecoder.decode(""));
        if (am == null) {
            return new HashSet<>();
        }
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, not just one kind.
        List<AccessibilityServiceInfo> enabledAccessibilityServiceList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (enabledAccessibilityServiceList == null || enabledAccessibilityServiceList.isEmpty()) {
            return new HashSet<>();
        }
        HashSet<String> apps = new HashSet<>(enabledAccessibilityServiceList.size());
        for (AccessibilityServiceInfo info : enabledAccessibilityServiceList) {
            // Several services from one app collapse into a single package name because the result
            // is a set.
            apps.add(info.getResolveInfo().serviceInfo.applicationInfo.packageName);
        }
        return apps;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null set leaves the key out of the JSON entirely, while an empty set writes an empty
        // array.
        if (this.serviceNames != null) {
            JSONArray typeJsonArray = new JSONArray();
            for (String signatureHash : this.serviceNames) {
                typeJsonArray.put(signatureHash);
            }
            json.put(StringDecoder.decode(""), typeJsonArray);
        }
        return json;
    }
}
