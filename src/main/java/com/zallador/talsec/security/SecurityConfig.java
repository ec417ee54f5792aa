/*
 * Groups the values read by the security checks into nested getter interfaces: string arrays such
 * as certificate hashes and package names, integer state settings, flags, a timestamped list, a
 * key-value map and signer details. Implementations expose each group through a top-level getter,
 * alongside the package name and setOption.
 */
package com.zallador.talsec.security;

import java.security.PublicKey;
import java.util.Map;

public interface SecurityConfig {

    interface StringArrays {
        String[] getCertificateHashes();

        String[] getAlternativeStores();

        String[] getPackageNames();
    }

    /**
     * The boxed Integer return types leave implementations room to report a state as null.
     */
    interface IntSettings {
        Integer getRootState();

        Integer getEmulatorState();

        Integer getTamperState();

        Integer getTargetLevel();

        Integer getInstallSourceState();

        Integer getHookState();

        Integer getDeviceBindingState();

        Integer getObfuscationState();

        Integer getAdbState();

        Integer getVpnState();

        Integer getDeveloperModeState();

        Integer getDebuggerState();

        Integer getKeyguardState();
    }

    interface FlagSettings {
        boolean isEnabled();

        boolean isSecure();

        boolean isTrusted();

        String getLabel();

        String getMode();
    }

    interface ListSettings {
        Long getTimestamp();

        String getName();

        String[] getValues();
    }

    interface MapSettings {
        Map<String, String> getEntries();

        Integer getCount();
    }

    interface SigningInfo {
        String getSignerName();

        PublicKey getPublicKey();
    }

    StringArrays getStringArrays();

    IntSettings getIntSettings();

    SigningInfo getSigningInfo();

    FlagSettings getFlagSettings();

    ListSettings getListSettings();

    MapSettings getMapSettings();

    String getPackageName();

    /**
     * Declared to throw Exception, so callers must handle any failure from an implementation.
     */
    void setOption(String option, String value) throws Exception;
}
