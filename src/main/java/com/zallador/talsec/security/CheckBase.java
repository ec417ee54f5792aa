package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

public abstract class CheckBase extends EntryCollector {

    public final CheckCallback stateStore;

    public CheckBase(EventReporter reporter, CheckCallback stateStore) {
        super(reporter);
        this.stateStore = stateStore;
    }

    public void runTimed(DetectionResult result) {
        stateStore.reportCode(stateStore.getState().getBaseCode());
        addResult(decode(""), result);

        if (result.hasThreat()) {
            addCode(decode(hexToBytes("")), stateStore.getState().getBaseCode());
        }
        if (result.isClean()) {
            stateStore.reportCodeWithMessage(stateStore.getState().getBaseCode(), decode(hexToBytes("")));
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

    public static final String keyName = decode("");
}
