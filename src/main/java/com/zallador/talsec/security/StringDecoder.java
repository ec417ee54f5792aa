/*
 * Turns hex text into bytes and XORs each byte with a repeating KEY to produce strings;
 * decode(String) chains both steps.
 */
package com.zallador.talsec.security;

public class StringDecoder {
    public static byte[] KEY = {};

    public static String xorDecode(byte[] encoded) {
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Byte i is combined with KEY at index i modulo the key length, so the key repeats
            // over longer input.
            result[i] = (byte) (encoded[i] ^ KEY[i % KEY.length]);
        }
        return new String(result);
    }

    public static byte[] hexToBytes(String src) {
        byte[] out = new byte[src.length() / 2];

        for (int i = 0, counter = 0; i < src.length(); i += 2, counter++) {
            // Each pair of hex digits yields one byte, high nibble first; for example "4a" gives
            // 0x40 plus 0x0A, which is 0x4A.
            out[counter] = (byte) (Character.digit(src.charAt(i), 16) << 4);
            out[counter] += (byte) (Character.digit(src.charAt(i + 1), 16));
        }

        return out;
    }

    public static String decode(String encoded) {
        return xorDecode(hexToBytes(encoded));
    }

    public static String decode(byte[] encoded) {
        return xorDecode(encoded);
    }

    /**
     * This overload converts hex to bytes only and applies no XOR, the same as unwrap.
     */
    public static byte[] xorDecode(String src) {
        return hexToBytes(src);
    }

    public static byte[] unwrap(String src) {
        return hexToBytes(src);
    }
}
