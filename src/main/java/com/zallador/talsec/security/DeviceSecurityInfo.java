/*
 * Collects a one-time snapshot of device security signals from an Android Context: the ADB
 * setting, the Play services status, whether one package is present, the security patch level,
 * three properties read through shell commands, the first line of a kernel version file and two
 * boolean flags read by reflection. The constructor fills every final field, so most getters just
 * return stored values. getBiometricStatus and getRuntimeCheck instead query their helper objects
 * again on each call. Most probes turn failures into fallback strings or false instead of
 * throwing.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceSecurityInfo {
    public final boolean adbEnabled;
    public final DeviceIdentifier deviceIdentifier;
    /**
     * Null when neither permission check in the constructor passes; getBiometricStatus then
     * returns null.
     */
    public final BiometricManager biometricManager;
    /**
     * Checked for null in getRuntimeCheck, which then returns a fixed fallback string.
     */
    public final KeyguardChecker runtimeChecker;
    public final String buildTags;
    public final String secureBoot;
    public final String vendorTag;
    public final String kernelInfo;
    public final String frameworkFlagOne;
    public final String frameworkFlagTwo;
    public final boolean playServicesAvailable;
    public final boolean packageFound;
    public final String securityPatch;
    public static final String defaultValue = StringDecoder.decode("");

    /**
     * Fields are assigned in a fixed order. Each helper called here is final, so a subclass cannot
     * override it and have the override run before the subclass's own fields are set.
     */
    public DeviceSecurityInfo(Context context) {
        // Short-circuit && means the first permission is checked only on API 28 and up. The second
        // is checked on every version, so on API 26, for example, only the second grant creates a
        // BiometricManager.
        if ((Build.VERSION.SDK_INT >= 28 && context.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) ||
                context.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
            biometricManager = BiometricManager.from(context);
        } else {
            biometricManager = null;
        }

        runtimeChecker = KeyguardChecker.create(context);
        deviceIdentifier = new DeviceIdentifier(context);
        adbEnabled = isAdbEnabled(context);
        playServicesAvailable = checkPlayServices(context);
        packageFound = detectPackage(context);
        securityPatch = readSecurityPatch();
        buildTags = readBuildTags();
        secureBoot = readSecureBoot();
        vendorTag = readVendorTag();
        kernelInfo = readKernelInfo();
        // Both flags reflect on the same decoded class name and differ only in the method name
        // passed.
        frameworkFlagOne = reflectBooleanFlag(StringDecoder.decode(""));
        frameworkFlagTwo = reflectBooleanFlag(StringDecoder.decode(""));
    }

    /**
     * Delegates on every call, so the result depends on DeviceIdentifier rather than on anything
     * stored at construction.
     */
    public String getDeviceId() {
        return deviceIdentifier.getIdentifier().toString();
    }

    /**
     * Queried live with BIOMETRIC_WEAK on each call, not cached, so an enrollment made after
     * construction is reflected here.
     */
    public String getBiometricStatus() {
        if (biometricManager == null) {
            return null;
        }

        try {
            int result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            switch (result) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringDecoder.decode("");
                // Missing hardware and temporarily unavailable hardware share one result.
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    return StringDecoder.decode("");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringDecoder.decode("");
                // Any other status code lands here.
                default:
                    return StringDecoder.decode("");
            }
        } catch (SecurityException ex) {
            return null;
        }
    }

    public String getRuntimeCheck() {
        if (runtimeChecker == null) {
            return StringDecoder.decode("");
        }

        // Which of the two strings is decoded depends on isSecure() at call time.
        return StringDecoder.decode(runtimeChecker.isSecure() ? "" : "");
    }

    public String getSecurityPatch() {
        return securityPatch;
    }

    public boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public String getFrameworkFlagOne() {
        return frameworkFlagOne;
    }

    public String getFrameworkFlagTwo() {
        return frameworkFlagTwo;
    }

    public String getKernelInfo() {
        return kernelInfo;
    }

    public String getSecureBoot() {
        return secureBoot;
    }

    public String getBuildTags() {
        return buildTags;
    }

    public String getVendorTag() {
        return vendorTag;
    }

    public boolean isPackageFound() {
        return packageFound;
    }

    public final String readBuildTags() {
        return readProperty(StringDecoder.decode(""));
    }

    /**
     * Reads a platform constant with no I/O, unlike the shell-backed readers around it.
     */
    public final String readSecurityPatch() {
        return Build.VERSION.SECURITY_PATCH;
    }

    public final String readSecureBoot() {
        return readProperty(StringDecoder.decode(""));
    }

    public final String readVendorTag() {
        return readProperty(StringDecoder.decode(""));
    }

    /**
     * Only the first line is read, and try-with-resources closes the reader on every path. The two
     * contains checks run in order, so a line matching both gets the first result.
     */
    public final String readKernelInfo() {
        File procVersionFile = new File(StringDecoder.decode(""));
        try (BufferedReader reader = new BufferedReader(new FileReader(procVersionFile))) {
            String procVersionRaw;

            // An empty file gives its own result, separate from the IOException fallback below.
            if ((procVersionRaw = reader.readLine()) == null) {
                return StringDecoder.decode(StringDecoder.hexToBytes(""));
            }

            if (procVersionRaw.contains(StringDecoder.decode(StringDecoder.hexToBytes("")))) {
                return StringDecoder.decode(StringDecoder.hexToBytes(""));
            }

            if (procVersionRaw.contains(StringDecoder.decode(StringDecoder.hexToBytes("")))) {
                return StringDecoder.decode(StringDecoder.hexToBytes(""));
            }

            return StringDecoder.decode(StringDecoder.hexToBytes(""));
        } catch (IOException e) {
            return StringDecoder.decode(StringDecoder.hexToBytes(""));
        }
    }

    // Invokes a static no-argument boolean method by reflection
    public final String reflectBooleanFlag(String methodName) {
        // Succeeds only for a public static method that returns a boolean, and yields "true" or
        // "false". A null return fails unboxing with NullPointerException and an instance method
        // fails invoke(null); both are caught below.
        try {
            return String.valueOf(
                    ((Boolean) Class.forName(StringDecoder.decode(""))
                            .getMethod(methodName)
                            .invoke(null)).booleanValue());
        } catch (Exception e) {
            return StringDecoder.decode("");
        } catch (Error e) {
            return StringDecoder.decode("");
        }
    }

    /**
     * Null output, empty output and any exception all map to the same decoded fallback, so a
     * caller cannot tell a failed command from an empty property.
     */
    public final String readProperty(String propertyCommand) {
        try {
            String propertyValue = ShellExecutor.execCommand(propertyCommand);

            if (propertyValue == null || propertyValue.isEmpty()) {
                return StringDecoder.decode("");
            } else {
                return propertyValue;
            }
        } catch (Exception e) {
            return StringDecoder.decode("");
        }
    }

    /**
     * Settings.Global.getInt returns the default 0 when the setting is absent.
     */
    public final int getAdbSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
    }

    /**
     * Any result other than SUCCESS, for example an update being required, counts as unavailable.
     */
    public final boolean checkPlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * True when the package manager knows the decoded package name. A null context or a
     * NameNotFoundException gives false.
     */
    public final boolean detectPackage(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(StringDecoder.decode(""), PackageManager.GET_META_DATA);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Formats the stored flag as "true" or "false" without reading the setting again.
     */
    public String adbEnabledValue() {
        return String.valueOf(adbEnabled);
    }

    /**
     * Only the exact value 1 counts. A 0, the missing-setting default or any other number gives
     * false.
     */
    public final boolean isAdbEnabled(Context context) {
        return getAdbSetting(context) == 1;
    }
}
