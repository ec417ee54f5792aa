/*
 * Starts and stops the engine held in the static field a, inherited from TalsecBridge.
 */
package com.zallador.talsec_security.security.api;

import android.content.Context;

import com.zallador.talsec.security.TalsecInstance;
import com.zallador.talsec.security.StringDecoder;

public final class Talsec extends TalsecBridge {

    /**
     * Initialize the engine.
     *
     * @param appContext app context
     */
    public static void start(Context appContext, TalsecConfig config) {
        if (appContext == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        // A null config is accepted only when an engine already exists. Each start replaces a with
        // the result of getInstance.
        if (a == null && config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        a = TalsecInstance.getInstance(appContext, config);
    }

    /**
     * Stop the engine.
     */
    public static void stop() {
        if (a == null) {
            return;
        }
        a.stop();
        // Clearing a makes getTalsecFlags return an empty buffer again.
        a = null;
    }

}
