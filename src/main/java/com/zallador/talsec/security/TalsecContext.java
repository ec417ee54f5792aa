/*
 * Holds the single TalsecConfig-backed configuration and exposes it through five settings objects
 * created once per instance. Inner classes read the instance's config or isProd flag at call time.
 * Most state getters return a build constant in production and 0 otherwise. getInstance creates
 * the instance on first call and returns it afterwards.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.api.TalsecConfig;

import java.security.PublicKey;

/**
 * Singleton providing access to configuration and environment related information.
 */
public class TalsecContext implements SecurityConfig {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile TalsecContext instance;
    /**
     * Non-static inner classes are used here, so each field reads this instance's config or
     * isProd.
     */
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
        // isProd is read once here, so later changes to the config do not switch production
        // behaviour.
        this.isProd = config.isProd();
    }

    @Override
    public ListSettings getListSettings() {
        return listSettings;
    }

    @Override
    public StringArrays getStringArrays() {
        return stringArrays;
    }

    @Override
    public FlagSettings getFlagSettings() {
        return flagSettings;
    }

    @Override
    public SigningInfo getSigningInfo() {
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
    public MapSettings getMapSettings() {
        // Both getters return null, so callers must handle a missing map or package name.
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    /**
     * All three getters return null.
     */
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

    /**
     * Most states return their BuildConfig value in production and 0 otherwise; for example
     * getAdbState gives BuildConfig.ADB_STATE when isProd is true and 0 when false.
     */
    public class IntegrityFlags implements IntSettings {

        @Override
        public Integer getDebuggerState() {
            return isProd ? BuildConfig.DEBUGGER_STATE : Integer.valueOf(0);
        }

        @Override
        public Integer getTargetLevel() {
            return 0;
        }

        @Override
        public Integer getAdbState() {
            return isProd ? BuildConfig.ADB_STATE : Integer.valueOf(0);
        }

        @Override
        public Integer getTamperState() {
            return isProd ? BuildConfig.TAMPER_STATE : Integer.valueOf(0);
        }

        @Override
        public Integer getVpnState() {
            // VPN, device binding and keyguard states ignore isProd and always return their
            // BuildConfig value.
            return BuildConfig.VPN_STATE;
        }

        @Override
        public Integer getInstallSourceState() {
            return isProd ? BuildConfig.INSTALL_SOURCE_STATE : Integer.valueOf(0);
        }

        @Override
        public Integer getDeviceBindingState() {
            return BuildConfig.DEVICE_BINDING_STATE;
        }

        @Override
        public Integer getDeveloperModeState() {
            // Gives 1 in production and 0 otherwise, never a build constant; neither value is
            // above 2, which isEscalated in EntryCollector requires.
            return isProd ? 1 : 0;
        }

        @Override
        public Integer getKeyguardState() {
            return BuildConfig.KEYGUARD_STATE;
        }

        @Override
        public Integer getEmulatorState() {
            return isProd ? BuildConfig.EMULATOR_STATE : Integer.valueOf(0);
        }

        @Override
        public Integer getRootState() {
            return 1;
        }

        @Override
        public Integer getHookState() {
            return 1;
        }

        @Override
        public Integer getObfuscationState() {
            return 1;
        }
    }

    /**
     * Static because it uses no instance state; both getters return null.
     */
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
        public String[] getCertificateHashes() {
            // Each getter reads the config on every call, so it returns whatever arrays the config
            // holds at that moment.
            return TalsecContext.this.config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getAlternativeStores() {
            return TalsecContext.this.config.getSupportedAlternativeStores();
        }

        @Override
        public String[] getPackageNames() {
            // Always a one-element array, even if the expected package name is null.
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
            // The label is chosen by isProd, one decoded string for production and another
            // otherwise.
            return isProd ? StringDecoder.decode("") : StringDecoder.decode("");
        }
    }

    /**
     * Only the first call's config is used; later calls return the existing instance and ignore
     * their argument.
     */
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
