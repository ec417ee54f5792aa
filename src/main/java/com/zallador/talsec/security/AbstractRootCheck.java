/*
 * Base for EntryCollector checks keyed to the callback's emulator state code. handleCheckResult
 * reports that code, saves under ROOT whether the result is clean, and records the run. It records
 * the code again when a threat is present, and reports it with a message when clean. isTriggered
 * says whether that code is escalated, which TalsecRunner uses to pick a synchronous start-up run.
 */
package com.zallador.talsec.security;

public abstract class AbstractRootCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");
    public static final String TAG_DETAIL = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final BitFlags storage;
    public final CheckCallback cache;

    public AbstractRootCheck(EventReporter dependencies, BitFlags preferences, CheckCallback ccb) {
        super(dependencies);
        this.storage = preferences;
        this.cache = ccb;
    }

    public void handleCheckResult(DetectionResult result) {
        cache.reportCode(cache.getState().getEmulatorState());
        shouldFlush(result.isClean());

        // isClean and hasThreat are separate tests, so one result can be both recorded as a threat
        // and reported as clean.
        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            record(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cache.getState().getEmulatorState());
        }
        if (result.isClean()) {
            cache.reportCodeWithMessage(cache.getState().getEmulatorState(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return isEscalated(cache.getState().getEmulatorState());
    }

    public final void shouldFlush(boolean s) {
        storage.setFlag(KeyStorage.FlagKey.ROOT, s);
    }
}
