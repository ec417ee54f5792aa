/*
 * Base for EntryCollector checks tied to the callback's hook state code. handleCheckResult reports
 * that code, stores under HOOK_FLAG whether the result is clean, and records the run. It commits
 * the code with a false argument when a threat is present, and reports it with a message when
 * clean. Both capability queries answer false here, so a subclass must override them to opt in.
 */
package com.zallador.talsec.security;

public abstract class AbstractHookCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");
    public final BitFlags storage;
    public final CheckCallback cache;
    public AbstractHookCheck(EventReporter dependencies, BitFlags preferences, CheckCallback ccb) {
        super(dependencies);
        this.storage = preferences;
        this.cache = ccb;
    }

    public void handleCheckResult(DetectionResult result) {
        cache.reportCode(cache.getState().getHookState());
        shouldFlush(result.isClean());

        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            commit(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cache.getState().getHookState(), false);
        }

        if (result.isClean()) {
            cache.reportCodeWithMessage(cache.getState().getHookState(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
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

    public final void shouldFlush(boolean s) {
        storage.setFlag(KeyStorage.FlagKey.HOOK_FLAG, s);
    }
}
