/*
 * Turns one detection result into status reports, a timing record and, on a threat, a change-aware
 * commit of the collected entries. The status code is the debugger state taken from the reader's
 * state object. The SHOULD_FLUSH flag is written before the run is recorded. isTriggered treats
 * that same state as escalated when it is above 2.
 */
package com.zallador.talsec.security;

/**
 * Base class for checks that rely on persistent status codes.
 */
public abstract class AbstractStatusCheck extends EntryCollector {
    public static final String DEFAULT_TAG = StringDecoder.decode("");

    public final BitFlags statusWriter;
    public final CheckCallback statusReader;

    public AbstractStatusCheck(EventReporter source, BitFlags writer, CheckCallback reader) {
        super(source);
        this.statusWriter = writer;
        this.statusReader = reader;
    }

    public void handleCheckResult(DetectionResult result) {
        statusReader.reportCode(statusReader.getState().getDebuggerState());
        shouldFlush(result.hasThreat());

        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            // commit sends the pending entries only when they differ from the last set it stored,
            // so a repeated identical threat sends nothing new.
            commit(StringDecoder.decode(StringDecoder.hexToBytes("")), statusReader.getState().getDebuggerState(), false);
        }
        if (result.isClean()) {
            statusReader.reportCodeWithMessage(statusReader.getState().getDebuggerState(), StringDecoder.decode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isTriggered() {
        return isEscalated(statusReader.getState().getDebuggerState());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public void reportMessage(String key) {
        super.addString(key, StringDecoder.decode(""));
    }

    public final void shouldFlush(boolean shouldFlush) {
        statusWriter.setFlag(KeyStorage.FlagKey.SHOULD_FLUSH, shouldFlush);
    }

}
