/*
 * Holds the shared engine instance in the static field a, which Talsec sets and clears;
 * getTalsecFlags returns an empty buffer while a is null.
 */
package com.zallador.talsec_security.security.api;

import com.zallador.talsec.security.TalsecInstance;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public abstract class TalsecBridge {

    public static TalsecInstance a;

    public static ByteBuffer getTalsecFlags() {
        if (a == null) {
            return ByteBuffer.wrap(new byte[]{});
        }

        return a.getKeyBuffer();
    }

}
