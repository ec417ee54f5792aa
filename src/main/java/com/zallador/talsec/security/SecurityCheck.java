/*
 * Handles a detection result using the developer mode state from the callback's state object as
 * its status code. The run is always recorded, and a threat goes through record, which commits
 * entries only when they changed since the last send. isTriggered and isSupported both always
 * return false.
 */
package com.zallador.talsec.security;

/**
 * Abstract security state holder used by checks that coordinate reporting.
 */
public abstract class SecurityCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");

    public final CheckCallback statusWriter;

    public SecurityCheck(EventReporter source, CheckCallback statusWriter) {
        super(source);
        this.statusWriter = statusWriter;
    }

    public void handleCheckResult(DetectionResult result) {
        statusWriter.reportCode(statusWriter.getState().getDeveloperModeState());
        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            // record calls commit with flush false, so an unchanged set of pending entries is
            // cleared instead of sent again.
            record(StringDecoder.decode(StringDecoder.hexToBytes("")), statusWriter.getState().getDeveloperModeState());
        }
        if (result.isClean()) {
            // Reported only for a clean result, with the same developer mode state as the code.
            statusWriter.reportCodeWithMessage(statusWriter.getState().getDeveloperModeState(), StringDecoder.decode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
