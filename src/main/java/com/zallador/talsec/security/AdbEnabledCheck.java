/*
 * Reads the device's ADB state through a DeviceIdentifier and records one boolean result with the
 * base check. States A and B count as enabled, and C and D count as not enabled. Each init call
 * runs the check once and passes the outcome to recordResult.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

import android.content.Context;

public class AdbEnabledCheck extends AbstractCheck {

    public final DeviceIdentifier adbState;

    public AdbEnabledCheck(Context context, BitFlags flags, CheckCallback stateStore) {
        super(flags, stateStore);

        adbState = new DeviceIdentifier(context);
    }

    @Override
    public void init(Context context) {
        checkAdbState();
    }

    public void checkAdbState() {
        DeviceIdentifier.AdbState androidState = adbState.getAdbState();

        boolean isAdbEnabled = false;

        // Any state other than the four listed goes to the default branch and is recorded as not
        // enabled.
        switch (androidState) {
            case STATE_A:
            case STATE_B:
                isAdbEnabled = true;
                break;
            case STATE_C:
            case STATE_D:
                break;
            default:
                decode("");
                decode(hexToBytes(""));
                androidState.toString();
                break;
        }
        super.recordResult(isAdbEnabled);
    }
}
