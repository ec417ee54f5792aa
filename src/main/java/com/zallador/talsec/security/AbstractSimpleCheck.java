/*
 * Base for checks that report against the callback's keyguard state code and keep two BitFlags
 * entries, HOOK and ROOT_FLAG. detect saves its argument under HOOK and reports the code with a
 * message only when the argument is true. detectAndCache first reports the bare code, then saves
 * under ROOT_FLAG, and reports with a message only when the argument is false. Both return their
 * argument unchanged, so a caller can use the value directly.
 */
package com.zallador.talsec.security;

public abstract class AbstractSimpleCheck implements ThreatCheck {
    public static final String TAG = StringDecoder.decode("");
    public static final String TAG_ALT = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final BitFlags storage;
    public final CheckCallback cache;

    public AbstractSimpleCheck(BitFlags preferences, CheckCallback ccb) {
        this.storage = preferences;
        this.cache = ccb;
    }

    public boolean detect(boolean ok) {
        saveHookFlag(ok);
        if (ok) {
            cache.reportCodeWithMessage(cache.getState().getKeyguardState(), StringDecoder.decode(""));
        }
        return ok;
    }

    public boolean detectAndCache(boolean ok) {
        cache.reportCode(cache.getState().getKeyguardState());
        saveRootFlag(ok);
        if (!ok) {
            cache.reportCodeWithMessage(cache.getState().getKeyguardState(), StringDecoder.decode(""));
        }
        return ok;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    public final void saveHookFlag(boolean flag) {
        storage.setFlag(KeyStorage.FlagKey.HOOK, flag);
    }

    public final void saveRootFlag(boolean ok) {
        storage.setFlag(KeyStorage.FlagKey.ROOT_FLAG, ok);
    }

}
