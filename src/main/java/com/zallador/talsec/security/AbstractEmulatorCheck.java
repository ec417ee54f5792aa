/*
 * Base for EntryCollector checks tied to the callback's install-source state code.
 * handleCheckResult reports that code and records the run with its DetectionResult. It records the
 * code again when the result has a threat, and reports it with a message when the result is clean.
 * isTriggered asks the collector whether that code is escalated. Unlike the hook and root bases,
 * handleCheckResult writes no flag; subclasses call shouldFlush themselves to store a boolean
 * under EMULATOR.
 */
package com.zallador.talsec.security;

public abstract class AbstractEmulatorCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");
    public static final String TAG_DETAIL = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final BitFlags storage;
    public final CheckCallback cache;
    public AbstractEmulatorCheck(EventReporter dependencies, BitFlags preferences, CheckCallback ccb) {
        super(dependencies);
        this.storage = preferences;
        this.cache = ccb;
    }

    public void handleCheckResult(DetectionResult result) {
        cache.reportCode(cache.getState().getInstallSourceState());
        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            record(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cache.getState().getInstallSourceState());
        }
        if (result.isClean()) {
            cache.reportCodeWithMessage(cache.getState().getInstallSourceState(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isTriggered() {
        return isEscalated(cache.getState().getInstallSourceState());
    }

    public void shouldFlush(boolean s) {
        storage.setFlag(KeyStorage.FlagKey.EMULATOR, s);
    }
}
