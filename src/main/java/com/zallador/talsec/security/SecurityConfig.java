package com.zallador.talsec.security;

import java.security.PublicKey;
import java.util.Map;

public interface SecurityConfig {

    interface StringArrays {
        String[] getNames();

        String[] getHashes();

        String[] getPaths();
    }

    interface IntSettings {
        Integer getIntValue1();

        Integer getIntValue2();

        Integer getIntValue3();

        Integer getIntValue4();

        Integer getIntValue5();

        Integer getIntValue6();

        Integer getIntValue7();

        Integer getIntValue8();

        Integer getIntValue9();

        Integer getIntValue10();

        Integer getIntValue11();

        Integer getIntValue12();

        Integer getIntValue13();

        // each check's slot, under the name its base class reads it by
        default Integer getCode() { return getIntValue1(); }

        default Integer getHookState() { return getIntValue6(); }

        default Integer getPropertyState() { return getIntValue8(); }

        default Integer getRootState() { return getIntValue2(); }

        default Integer getAltCode() { return getIntValue3(); }

        default Integer getEmulatorState() { return getIntValue5(); }

        default Integer getCheckState() { return getIntValue9(); }

        default Integer getBaseCode() { return getIntValue10(); }

        default Integer getSecondaryRootState() { return getIntValue13(); }

        default Integer getSecondaryHookState() { return getIntValue13(); }

        default Integer getTargetLevel() { return getIntValue4(); }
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

    SigningInfo getFlagSettings();

    FlagSettings getListSettings();

    ListSettings getMapSettings();

    MapSettings getSigningInfo();

    String getPackageName();

    void setOption(String option, String value) throws Exception;
}
