/*
 * Base for checks that report against the root state code from the CheckCallback and also copy
 * each result into a saved flag bit. handleCheckResult reports the code, stores FLAG_C from
 * isClean and records the run. It then adds a threat record or a clean message, depending on the
 * result. isTriggered asks isEscalated about the same root code.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

public abstract class BitFlagCheck extends EntryCollector {

    public final BitFlags flags;
    public final CheckCallback stateStore;

    public BitFlagCheck(EventReporter reporter, BitFlags flags, CheckCallback getTriggered) {
        super(reporter);
        this.flags = flags;
        this.stateStore = getTriggered;
    }

    public void handleCheckResult(DetectionResult result) {

        stateStore.reportCode(stateStore.getState().getRootState());
        // Setting the flag saves the whole bit array through BitFlags, so each handled result
        // costs one storage write.
        shouldFlush(result.isClean());
        recordRun(decode(""), result);

        if (result.hasThreat()) {
            record(decode(hexToBytes("")), stateStore.getState().getRootState());
        }
        if (result.isClean()) {
            stateStore.reportCodeWithMessage(stateStore.getState().getRootState(), decode(hexToBytes("")));
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isTriggered() {
        return this.isEscalated(stateStore.getState().getRootState());
    }

    /**
     * This only sets or clears FLAG_C. The argument passed in by handleCheckResult is the result's
     * isClean value.
     */
    public final void shouldFlush(boolean shouldKill) {
        this.flags.setFlag(KeyStorage.FlagKey.FLAG_C, shouldKill);
    }

    public static final String uuidKey = decode("");
    public static final String uuidKeyEncrypted = decode(hexToBytes(""));
}
