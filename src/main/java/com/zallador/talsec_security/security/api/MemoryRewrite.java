package com.zallador.talsec_security.security.api;

import java.security.SecureRandom;

/**
 * Overwrites sensitive bytes once they have been used.
 */
public final class MemoryRewrite {

    public static void rewriteWithRandomness(byte[] data) {
        // Null is ignored. The array is overwritten in place and keeps its length.
        if (data != null) {
            new SecureRandom().nextBytes(data);
        }
    }
}
