/*
 * Holds a byte array of flag bits loaded from AppIdStore and writes the whole array back after
 * every single-bit change. setFlag maps a KeyStorage.FlagKey to a byte and bit position, updateBit
 * sets or clears that bit, and save persists the array through storeBytes.
 */
package com.zallador.talsec.security;

import java.nio.ByteBuffer;

public class BitFlags {

    public final byte[] bits;
    public final AppIdStore appIdStore;

    public BitFlags(AppIdStore appIdStore) {
        this.appIdStore = appIdStore;
        this.bits = this.appIdStore.loadBytes();
    }

    public void setFlag(KeyStorage.FlagKey status, boolean value) {
        int byteIndex = status.byteIndex;
        int bitIndex = status.bitIndex;

        updateBit(byteIndex, bitIndex, value);
    }

    public final void clearBit(int byteIndex, int bitIndex) {
        // For bitIndex 3 the mask is ~0b1000, so the AND clears only bit 3. A byteIndex past the
        // array's end, such as 2 on a fresh two-byte array, throws ArrayIndexOutOfBoundsException.
        int bitMask = ~(1 << bitIndex);
        bits[byteIndex] &= bitMask;
    }

    public final void setBit(int byteIndex, int bitIndex) {
        int mask = 1 << bitIndex;
        this.bits[byteIndex] |= mask;
    }

    public final void updateBit(int byteIndex, int bitIndex, boolean value) {
        if (value) {
            setBit(byteIndex, bitIndex);
        } else {
            clearBit(byteIndex, bitIndex);
        }
        save();
    }

    public ByteBuffer asBuffer() {
        // The read-only view wraps the live array, so later setFlag changes show through it, but
        // callers cannot write through it.
        return ByteBuffer.wrap(this.bits).asReadOnlyBuffer();
    }

    public final void save() {
        this.appIdStore.storeBytes(this.bits);
    }
}
