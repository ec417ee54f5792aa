/*
 * Runnable scheduled by TalsecRunner that re-runs a subset of the registry's checks on each tick.
 * The CryptoKeyHolder is created once in the constructor and reused by every run.
 */
package com.zallador.talsec.security;

import android.content.Context;

public final class PeriodicCheckTask implements Runnable {
    public final ModuleRegistry modules;
    public final Context context;
    public final CryptoKeyHolder result;

    public PeriodicCheckTask(ModuleRegistry modules, Context context) {
        this.modules = modules;
        this.context = context;
        this.result = loadResult();
    }

    /**
     * A TalsecException during creation yields null instead of failing construction; a null holder
     * later skips the ADB and key-based keyguard steps.
     */
    public final CryptoKeyHolder loadResult() {
        try {
            return KeyStoreFactory.createChecker();
        } catch (TalsecException e) {
            return null;
        }
    }

    @Override
    public void run() {
        modules.getRootCheck().scanPackages(this.context);
        modules.getDebugCheck().check(this.context);
        modules.getIntegrityCheck().check(this.context);
        if (modules.getKeyguardCheck() != null) {
            // The default keyguard check runs whenever the keyguard module exists, even when the
            // key holder is missing.
            modules.getKeyguardCheck().runDefaultCheck();
        }
        if (this.result != null) {
            modules.getAdbCheck().checkAdbState();
            if (modules.getKeyguardCheck() != null) {
                // ensureReady is called before checkAndReport on the same holder on every tick.
                modules.getKeyguardCheck().ensureReady(this.result);
                modules.getKeyguardCheck().checkAndReport(this.result);
            }
        }
        modules.getDeveloperModeCheck().runCheck(this.context);
        modules.getNetworkCheck().runNetworkCheck(this.context);
    }
}
