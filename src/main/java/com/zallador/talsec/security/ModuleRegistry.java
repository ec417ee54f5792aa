/*
 * Builds every check once from the shared preferences, event reporter, app info and callback, then
 * hands them out to the runner and the periodic task. getChecks returns a fresh list in a fixed
 * order, which TalsecRunner walks for start-up runs, while the typed getters serve
 * PeriodicCheckTask. All checks built here receive the same CheckCallback, and all that take
 * BitFlags get the same instance, so stored flags and reported codes land in one place.
 */
package com.zallador.talsec.security;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ModuleRegistry {
    public final PackageScanner packageScanner;
    public final RootDetector rootCheck;
    public final DebuggerCheck debugCheck;
    public final DeviceEnvironmentChecker emulatorCheck;
    public final IntegrityCheck integrityCheck;
    public final SignatureChecker signatureCheck;
    public final InstallSourceCheck installerCheck;
    /**
     * Stays null when KeyguardChecker.create returns null, so callers must test it, as
     * PeriodicCheckTask does.
     */
    public KeyStoreCheckTask keyguardCheck;
    public final KeyStoreCheck deviceBindingCheck;
    /**
     * Set to null first and then to a real instance later in the constructor, so it is non-null
     * once construction finishes.
     */
    public AdbEnabledCheck adbCheck;
    public final NativeCheck obfuscationCheck;
    public final DeveloperOptionsCheck developerModeCheck;
    public final VpnChecker networkCheck;

    public ModuleRegistry(Context ctx, BitFlags preferences,
                          EventReporter actions, AppInfoProvider infoProvider,
                          SecurityConfig args, CheckCallback internalCheckCallback) {

        KeyguardChecker keyguard = KeyguardChecker.create(ctx);
        keyguardCheck = null;
        adbCheck = null;

        this.rootCheck = new RootDetector(actions, preferences, internalCheckCallback);
        this.debugCheck = new DebuggerCheck(actions, preferences, internalCheckCallback);
        this.emulatorCheck = new DeviceEnvironmentChecker(actions, preferences, internalCheckCallback);
        this.integrityCheck = new IntegrityCheck(actions, preferences, internalCheckCallback);
        // The signature and install-source checks read the same PackageRecord from the info
        // provider.
        this.signatureCheck = new SignatureChecker(actions, preferences, internalCheckCallback, infoProvider.getPackageRecord(), args);
        this.installerCheck = new InstallSourceCheck(actions, preferences, internalCheckCallback, infoProvider.getPackageRecord());
        this.packageScanner = new PackageScanner(actions, ctx);
        this.deviceBindingCheck = new KeyStoreCheck(actions, internalCheckCallback, ctx, infoProvider.getStoreConfig());
        this.adbCheck = new AdbEnabledCheck(ctx, preferences, internalCheckCallback);
        this.obfuscationCheck = new NativeCheck(actions, internalCheckCallback);

        if (keyguard != null) {
            this.keyguardCheck = new KeyStoreCheckTask(keyguard, preferences, internalCheckCallback);
        }

        this.developerModeCheck = new DeveloperOptionsCheck(actions, internalCheckCallback);
        this.networkCheck = new VpnChecker(actions, internalCheckCallback);
    }

    public DebuggerCheck getDebugCheck() {
        return debugCheck;
    }

    /**
     * The list can hold null, because the keyguard entry is null when no KeyguardChecker exists;
     * TalsecRunner skips null entries. A new list is built on each call, so a caller may modify it
     * without affecting the registry.
     */
    public List<ThreatCheck> getChecks() {
        return new ArrayList<>(Arrays.asList(new ThreatCheck[]{
                signatureCheck,
                debugCheck,
                installerCheck,
                emulatorCheck,
                rootCheck,
                integrityCheck,
                obfuscationCheck,
                adbCheck,
                keyguardCheck,
                deviceBindingCheck,
                packageScanner,
                developerModeCheck,
                networkCheck
        }));
    }

    public DeveloperOptionsCheck getDeveloperModeCheck() {
        return developerModeCheck;
    }

    public IntegrityCheck getIntegrityCheck() {
        return integrityCheck;
    }

    public AdbEnabledCheck getAdbCheck() {
        return adbCheck;
    }

    public KeyStoreCheckTask getKeyguardCheck() {
        return keyguardCheck;
    }

    public PackageScanner getPackageScanner() {
        return packageScanner;
    }

    public RootDetector getRootCheck() {
        return rootCheck;
    }

    public VpnChecker getNetworkCheck() {
        return networkCheck;
    }
}
