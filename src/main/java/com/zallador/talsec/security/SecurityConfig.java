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

    interface SigningInfo2 {
        String getSignerName();

        PublicKey getPublicKey();
    }

    StringArrays getStringArrays();

    IntSettings getIntSettings();

    FlagSettings getFlagSettings();

    ListSettings getListSettings();

    MapSettings getMapSettings();

    SigningInfo2 getSigningInfo();

    String getPackageName();

    void setOption(String option, String value) throws Exception;
}
