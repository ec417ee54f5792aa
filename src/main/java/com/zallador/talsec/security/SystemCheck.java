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

    public void handleSystemResult(DetectionResult result) {
        statusWriter.reportCode(statusWriter.getState().getIntValue7());

        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            dispatch(StringDecoder.decode(StringDecoder.hexToBytes("")), statusWriter.getState().getIntValue7());
        }
        if (result.isClean()) {
            statusWriter.reportCodeWithMessage(statusWriter.getState().getIntValue7(), StringDecoder.decode(StringDecoder.hexToBytes("")));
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
