package com.zallador.talsec.security;

import com.zallador.talsec_security.security.api.TalsecConfig;

import java.security.PublicKey;

/**
 * Singleton providing access to configuration and environment related information.
 */
public class TalsecContext implements SecurityConfig {

    public static volatile TalsecContext instance;
    public final FlagSettings flagSettings = new DebugInfo();
    public final StringArrays stringArrays = new AppIdentity();
    public final SigningInfo signingInfo = new KeyInfo();
    public final IntSettings intSettings = new IntegrityFlags();
    public final ListSettings listSettings = new StoreInfo();

    public final TalsecConfig config;
    public final boolean isProd;

    public static boolean isProdBuild(TalsecContext context) {
        return context.isProd;
    }

    public static TalsecConfig getConfig(TalsecContext context) {
        return context.config;
    }

    public TalsecContext(TalsecConfig config) {
        this.config = config;
        this.isProd = config.isProd();
    }

    @Override
    public ListSettings getMapSettings() {
        return listSettings;
    }

    @Override
    public StringArrays getStringArrays() {
        return stringArrays;
    }

    @Override
    public FlagSettings getListSettings() {
        return flagSettings;
    }

    @Override
    public SigningInfo getFlagSettings() {
        return signingInfo;
    }

    @Override
    public IntSettings getIntSettings() {
        return intSettings;
    }

    @Override
    public void setOption(String key, String value) throws Exception {
    }

    @Override
    public MapSettings getSigningInfo() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    public class StoreInfo implements ListSettings {
        @Override
        public Long getTimestamp() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String[] getValues() {
            return null;
        }
    }

    public class IntegrityFlags implements IntSettings {

        @Override
        public Integer getIntValue12() {
            return isProd ? BuildConfig.UNUSED_INT_1 : Integer.valueOf(0);
        }

        @Override
        public Integer getIntValue4() {
            return 0;
        }

        @Override
        public Integer getIntValue9() {
            return isProd ? BuildConfig.UNUSED_INT_4 : Integer.valueOf(0);
        }

        @Override
        public Integer getIntValue3() {
            return isProd ? BuildConfig.UNUSED_INT_9 : Integer.valueOf(0);
        }

        @Override
        public Integer getIntValue10() {
            return BuildConfig.UNUSED_INT_7;
        }

        @Override
        public Integer getIntValue5() {
            return isProd ? BuildConfig.UNUSED_INT_6 : Integer.valueOf(0);
        }

        @Override
        public Integer getIntValue7() {
            return BuildConfig.UNUSED_INT_3;
        }

        @Override
        public Integer getIntValue11() {
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getIntValue13() {
            return BuildConfig.UNUSED_INT_5;
        }

        @Override
        public Integer getIntValue2() {
            return isProd ? BuildConfig.UNUSED_INT_10 : Integer.valueOf(0);
        }

        @Override
        public Integer getIntValue1() {
            return 1;
        }

        @Override
        public Integer getIntValue6() {
            return 1;
        }

        @Override
        public Integer getIntValue8() {
            return 1;
        }
    }

    public static class KeyInfo implements SigningInfo {
        @Override
        public PublicKey getPublicKey() {
            return null;
        }

        @Override
        public String getSignerName() {
            return null;
        }
    }

    public class AppIdentity implements StringArrays {
        @Override
        public String[] getNames() {
            return TalsecContext.this.config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getHashes() {
            return TalsecContext.this.config.getSupportedAlternativeStores();
        }

        @Override
        public String[] getPaths() {
            return new String[]{TalsecContext.this.config.getExpectedPackageName()};
        }
    }

    public class DebugInfo implements FlagSettings {
        @Override
        public String getMode() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isTrusted() {
            return false;
        }

        @Override
        public boolean isSecure() {
            return true;
        }

        @Override
        public String getLabel() {
            return isProd ? StringDecoder.decode("") : StringDecoder.decode("");
        }
    }

    public static TalsecContext getInstance(TalsecConfig config) {
        if (instance == null) {
            synchronized (TalsecContext.class) {
                if (instance == null) {
                    instance = new TalsecContext(config);
                }
            }
        }
        return instance;
    }
}
