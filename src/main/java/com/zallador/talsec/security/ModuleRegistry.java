package com.zallador.talsec.security;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ModuleRegistry {
    public final PackageScanner environmentCheck;
    public final RootDetector tamperCheck;
    public final DebuggerCheck debugCheck;
    public final DeviceEnvironmentChecker appCheck;
    public final IntegrityCheck integrityCheck;
    public final SignatureChecker signatureCheck;
    public final InstallSourceCheck installerCheck;
    public KeyStoreCheckTask optionalCheck;
    public final KeyStoreCheck deviceCheck;
    public AdbEnabledCheck scanner;
    public final NativeCheck emulatorCheck;
    public final DeveloperOptionsCheck hiddenCheck;
    public final VpnChecker networkCheck;

    public ModuleRegistry(Context ctx, BitFlags preferences,
                          EventReporter actions, AppInfoProvider infoProvider,
                          SecurityConfig args, CheckCallback internalCheckCallback) {

        KeyguardChecker keyguard = KeyguardChecker.create(ctx);
        optionalCheck = null;
        scanner = null;

        this.tamperCheck = new RootDetector(actions, preferences, internalCheckCallback);
        this.debugCheck = new DebuggerCheck(actions, preferences, internalCheckCallback);
        this.appCheck = new DeviceEnvironmentChecker(actions, preferences, internalCheckCallback);
        this.integrityCheck = new IntegrityCheck(actions, preferences, internalCheckCallback);
        this.signatureCheck = new SignatureChecker(actions, preferences, internalCheckCallback, infoProvider.getAppInfo(), args);
        this.installerCheck = new InstallSourceCheck(actions, preferences, internalCheckCallback, infoProvider.getAppInfo());
        this.environmentCheck = new PackageScanner(actions, ctx);
        this.deviceCheck = new KeyStoreCheck(actions, internalCheckCallback, ctx, infoProvider.getStoreConfig());
        this.scanner = new AdbEnabledCheck(ctx, preferences, internalCheckCallback);
        this.emulatorCheck = new NativeCheck(actions, internalCheckCallback);

        if (keyguard != null) {
            this.optionalCheck = new KeyStoreCheckTask(keyguard, preferences, internalCheckCallback);
        }

        this.hiddenCheck = new DeveloperOptionsCheck(actions, internalCheckCallback);
        this.networkCheck = new VpnChecker(actions, internalCheckCallback);
    }

    public DebuggerCheck getDebugCheck() {
        return debugCheck;
    }

    public List<ThreatCheck> getChecks() {
        return new ArrayList<>(Arrays.asList(new ThreatCheck[]{
                signatureCheck,
                debugCheck,
                installerCheck,
                appCheck,
                tamperCheck,
                integrityCheck,
                emulatorCheck,
                scanner,
                optionalCheck,
                deviceCheck,
                environmentCheck,
                hiddenCheck,
                networkCheck
        }));
    }

    public DeveloperOptionsCheck getHiddenCheck() {
        return hiddenCheck;
    }

    public IntegrityCheck getIntegrityCheck() {
        return integrityCheck;
    }

    public AdbEnabledCheck getScanner() {
        return scanner;
    }

    public KeyStoreCheckTask getOptionalCheck() {
        return optionalCheck;
    }

    public PackageScanner getEnvironmentCheck() {
        return environmentCheck;
    }

    public RootDetector getTamperCheck() {
        return tamperCheck;
    }

    public VpnChecker getNetworkCheck() {
        return networkCheck;
    }
}
