/*
 * Base for checks that report against the VPN state code from the CheckCallback. handleCheckResult
 * reports the code and records the run. It then adds a threat record when the result has a threat
 * and a message when it is clean. It writes no flag bits, and it reports itself as unsupported and
 * never triggered.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

public abstract class CheckBase extends EntryCollector {

    public final CheckCallback stateStore;

    public CheckBase(EventReporter reporter, CheckCallback stateStore) {
        super(reporter);
        this.stateStore = stateStore;
    }

    public void handleCheckResult(DetectionResult result) {
        stateStore.reportCode(stateStore.getState().getVpnState());
        recordRun(decode(""), result);

        if (result.hasThreat()) {
            record(decode(hexToBytes("")), stateStore.getState().getVpnState());
        }
        if (result.isClean()) {
            stateStore.reportCodeWithMessage(stateStore.getState().getVpnState(), decode(hexToBytes("")));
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
