/*
 * Base for checks that report through a CheckCallback and keep one boolean result in the shared
 * BitFlags under the GENERIC key. recordResult reports the callback's ADB state code, then saves
 * the flag. On a failed result it reports that code again with a message. Both capability queries
 * answer false.
 */
package com.zallador.talsec.security;

public abstract class AbstractCheck implements ThreatCheck {
    public static final String TAG = StringDecoder.decode("");
    public final BitFlags storage;
    public final CheckCallback cache;

    public AbstractCheck(BitFlags preferences, CheckCallback ccb) {
        this.storage = preferences;
        this.cache = ccb;
    }

    public void recordResult(boolean ok) {
        cache.reportCode(cache.getState().getAdbState());
        saveFlag(ok);
        if (!ok) {
            cache.reportCodeWithMessage(cache.getState().getAdbState(), StringDecoder.decode(""));
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    public final void saveFlag(boolean flag) {
        storage.setFlag(KeyStorage.FlagKey.GENERIC, flag);
    }
}
