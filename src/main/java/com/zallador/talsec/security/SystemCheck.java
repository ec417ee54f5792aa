/*
 * Handles a detection result using the device binding state from the callback's state object as
 * its status code. The run is always recorded, and on a threat the pending entries are dispatched
 * directly. isTriggered and isSupported both always return false.
 */
package com.zallador.talsec.security;

/**
 * Abstract security state holder used by checks that coordinate reporting.
 */
public abstract class SystemCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");

    public final CheckCallback statusWriter;

    public SystemCheck(EventReporter source, CheckCallback statusWriter) {
        super(source);
        this.statusWriter = statusWriter;
    }

    public void handleCheckResult(DetectionResult result) {
        statusWriter.reportCode(statusWriter.getState().getDeviceBindingState());

        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            // dispatch skips the change check done by commit, so every threat run sends its
            // pending entries even if they match the previous ones.
            dispatch(StringDecoder.decode(StringDecoder.hexToBytes("")), statusWriter.getState().getDeviceBindingState());
        }
        if (result.isClean()) {
            // Reported only for a clean result, with the same device binding state as the code.
            statusWriter.reportCodeWithMessage(statusWriter.getState().getDeviceBindingState(), StringDecoder.decode(StringDecoder.hexToBytes("")));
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
