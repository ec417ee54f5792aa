package com.zallador.talsec_security.security.api;

import com.zallador.talsec.security.i2;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public abstract class TalsecBridge {

    public static i2 a;

    public static ByteBuffer getTalsecFlags() {
        if (a == null) {
            return ByteBuffer.wrap(new byte[]{});
        }

        return a.b.a();
    }

}
