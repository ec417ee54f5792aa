package com.zallador.talsec_security.security.api;

import android.content.Context;

import com.zallador.talsec.security.i2;
import com.zallador.talsec.security.k0;

public final class Talsec extends TalsecBridge {

    /**
     * Initialize the engine.
     *
     * @param appContext app context
     */
    public static void start(Context appContext, TalsecConfig config) {
        if (appContext == null) {
            throw new IllegalArgumentException(k0.a(""));
        }

        if (a == null && config == null) {
            throw new IllegalArgumentException(k0.a(""));
        }

        a = i2.a(appContext, config);
    }

    /**
     * Stop the engine.
     */
    public static void stop() {
        if (a == null) {
            return;
        }
        a.b();
        a = null;
    }

}
