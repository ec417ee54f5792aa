/*
 * Reads a secure system setting, treating the value 1 as developer mode on, and passes a timed
 * DetectionResult to the base handleCheckResult. Each init call runs the check once, and the check
 * reports itself as unsupported and never triggered.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

import android.content.Context;
import android.provider.Settings;

public class DeveloperOptionsCheck extends SecurityCheck {

    public DeveloperOptionsCheck(EventReporter reporter, CheckCallback stateStore) {
        super(reporter, stateStore);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void init(Context context) {
        runCheck(context);
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    public void runCheck(Context context) {
        super.handleCheckResult(runTimed(() -> {
            // The first DetectionResult argument is true when developer mode is off, and the other
            // two arguments are always true.
            boolean useSafety = !isDeveloperEnabled(context);
            return new DetectionResult(useSafety, true, true);
        }));
    }

    public final boolean isDeveloperEnabled(Context context) {
        // A missing setting falls back to 0 and counts as off, because only exactly 1 counts as
        // on.
        boolean developerMode = Settings.Secure.getInt(context.getContentResolver(), decode(""), 0) == 1;
        if (developerMode) {
            addString(decode(hexToBytes("")), decode(hexToBytes("")));
            return true;
        }
        return false;
    }
}
