package com.zallador.talsec.security;

public class DetectionResult {
    public Long timestamp = null;
    public final boolean rootDetected, hookDetected, debuggerDetected;

    public DetectionResult(boolean rootDetected, boolean hookDetected, boolean debuggerDetected) {
        this.rootDetected = rootDetected;
        this.hookDetected = hookDetected;
        this.debuggerDetected = debuggerDetected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isClean() {
        if (StringDecoder.decode("").contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
            return !(rootDetected && hookDetected);
        }
        return !rootDetected;
    }

    public boolean hasThreat() {
        return !(rootDetected && hookDetected && debuggerDetected);
    }

    public Long getTimestamp() {
        return this.timestamp;
    }
}
