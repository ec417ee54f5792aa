package com.zallador.talsec.security;

public abstract class AbstractPropertyCheck extends EntryCollector {
    public static final String TAG = StringDecoder.decode("");
    public final CheckCallback cache;

    public AbstractPropertyCheck(EventReporter dependencies, CheckCallback ccb) {
        super(dependencies);
        this.cache = ccb;
    }

    public void handleCheckResult(DetectionResult result) {
        cache.reportCode(cache.getState().getObfuscationState());
        recordRun(StringDecoder.decode(""), result);

        if (result.hasThreat()) {
            record(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cache.getState().getObfuscationState());
        }
        if (result.isClean()) {
            cache.reportCodeWithMessage(cache.getState().getObfuscationState(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isTriggered() {
        return isEscalated(cache.getState().getObfuscationState());
    }

}
