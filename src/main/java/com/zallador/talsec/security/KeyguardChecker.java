/*
 * Reports whether the device has a secure lock, using KeyguardManager.isDeviceSecure on API 23 and
 * later and isKeyguardSecure before that. create gets the manager from the Context and returns
 * null when the system service is unavailable, so callers must handle a null checker.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardChecker {

    public final KeyguardManager keyguardManager;

    public KeyguardChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    public boolean isSecure() {
        // isDeviceSecure exists only from API 23, so the version check guards the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceSecure();
        } else {
            return isKeyguardSecure();
        }
    }

    public final boolean isKeyguardSecure() {
        return keyguardManager.isKeyguardSecure();
    }

    public final boolean isDeviceSecure() {
        return keyguardManager.isDeviceSecure();
    }

    public static KeyguardChecker create(Context context) {
        KeyguardManager keyguardManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = context.getSystemService(KeyguardManager.class);
        } else {
            // The getSystemService overload that takes a Class does not exist before API 23, so
            // the service is looked up by name and cast.
            keyguardManager = (KeyguardManager) context.getSystemService(decode(""));
        }

        if (keyguardManager != null) {
            return new KeyguardChecker(keyguardManager);
        }
        return null;
    }
}
