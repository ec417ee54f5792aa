package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Holds the flag buffer: one bit a flag, kept in the app id store's two bytes.
 */
public final class KeyStorage {

    public final BitFlags bitFlags;

    public KeyStorage(AppIdStore appIdStore) {
        this.bitFlags = new BitFlags(appIdStore);
    }

    public BitFlags getBitFlags() {
        return bitFlags;
    }

    public ByteBuffer getBuffer() {
        return bitFlags.asBuffer();
    }

    public enum FlagKey {
        SHOULD_FLUSH, FLAG_C, FLAG_G, FLAG_H, GENERIC, EMULATOR, HOOK_FLAG, ROOT, HOOK, ROOT_FLAG;

        /**
         * A flag's position comes from its ordinal. ROOT_FLAG, ordinal 9, is byte 1, bit 1.
         * Reordering the constants moves every stored flag, and two bytes hold at most 16 flags.
         */
        public final int byteIndex = ordinal() / 8;
        public final int bitIndex = ordinal() % 8;
    }
}
