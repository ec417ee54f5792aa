/*
 * Base for checks that report against the tamper state code from the CheckCallback and hold two
 * saved flag bits. handleCheckResult reports the code and records the run. It then commits a
 * threat entry with the tamper code and false when there is a threat, and adds a message when the
 * result is clean. In this class, FLAG_G and FLAG_H change only through setPrimaryFlag and
 * shouldFlush.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

public abstract class ToggleBitCheck extends EntryCollector {

    public final BitFlags flags;
    public final CheckCallback stateStore;

    public ToggleBitCheck(EventReporter reporter, BitFlags flags, CheckCallback getFlagged) {
        super(reporter);
        this.flags = flags;
        this.stateStore = getFlagged;
    }

    public void handleCheckResult(DetectionResult result) {
        stateStore.reportCode(stateStore.getState().getTamperState());
        recordRun(decode(""), result);

        if (result.hasThreat()) {
            commit(decode(hexToBytes("")), stateStore.getState().getTamperState(), false);
        }
        if (result.isClean()) {
            stateStore.reportCodeWithMessage(stateStore.getState().getTamperState(), decode(hexToBytes("")));
        }
    }

    public void setPrimaryFlag(boolean running) {
        flags.setFlag(KeyStorage.FlagKey.FLAG_G, running);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isTriggered() {
        // The triggered status comes from isEscalated for the tamper code, not from the flag bits.
        return this.isEscalated(stateStore.getState().getTamperState());
    }

    public void shouldFlush(boolean isFrida) {
        // Each call writes the whole flag array back to storage through BitFlags.
        flags.setFlag(KeyStorage.FlagKey.FLAG_H, isFrida);
    }

    public static final String uuidKey = decode("");
    public static final String uuidKeyEncrypted = decode(hexToBytes(""));
}
