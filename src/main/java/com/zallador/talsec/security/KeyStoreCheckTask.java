/*
 * Reports a detection based on the keyguard state and on whether the key from a CryptoKeyHolder
 * can still be read. init performs a quick check that caches only the screen-lock result.
 * checkAndReport checks the key only on a secured device and tries to repair a key that fails to
 * read. Only the invalid-key error from reading the key counts as a positive result.
 */
package com.zallador.talsec.security;

import android.content.Context;

/**
 * Checks the keystore key state when the device is secured.
 */
public final class KeyStoreCheckTask extends AbstractSimpleCheck {

    public final KeyguardChecker deviceChecker;

    public KeyStoreCheckTask(KeyguardChecker kgc, BitFlags reporter, CheckCallback publisher){
        super(reporter, publisher);
        this.deviceChecker = kgc;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    @Override
    public void init(Context context) {
        runDefaultCheck();
    }

    public void runDefaultCheck() {

        boolean scr_lock = deviceChecker.isSecure();
        detectAndCache(scr_lock);
    }

    public final boolean isUnsupported(CryptoKeyHolder checker) throws TalsecException {
        try {
            checker.getKey();
        } catch (TalsecException e) {
            // only the invalid key error counts as a positive result, others propagate
            if (e.getErrorCode() == TalsecException.ERROR_INVALID_KEY) {
                return true;
            }
            throw e;
        }
        return false;
    }

    public final boolean isValid(CryptoKeyHolder checker) throws TalsecException {
        return checker.check();
    }

    /**
     * Repair resets the holder only when its check passes, and then ensureReady starts it again if
     * the check no longer passes.
     */
    public final void runRepair(CryptoKeyHolder checker) throws TalsecException {
        if (isValid(checker)) {
            checker.reset();
        }
        ensureReady(checker);
    }

    public void checkAndReport(CryptoKeyHolder checker) {
        boolean unsupported = false;
        boolean scr_lock = deviceChecker.isSecure();

        // Without a secure lock the key is never touched, and a negative result is reported
        // straight away.
        if (!scr_lock) {
            detect(false);
            return;
        }

        // Any TalsecException here is swallowed, so a failed repair still reports true. An error
        // other than the invalid-key one leaves unsupported false.
        try {
            unsupported = isUnsupported(checker);
            if (unsupported) {
                runRepair(checker);
            }
        } catch (TalsecException e) {
        }
        detect(unsupported);

    }

    /**
     * Start failures are ignored, so the caller cannot tell whether the holder ended up ready.
     */
    public void ensureReady(CryptoKeyHolder checker) {
        try {
            if (!checker.check()) {
                 checker.start();
            }
        } catch (TalsecException e) {
        }
    }
}
