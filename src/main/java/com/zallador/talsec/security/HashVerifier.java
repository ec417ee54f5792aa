package com.zallador.talsec.security;

/**
 * Compares decoded strings with expected values.
 */
public final class HashVerifier {

    /**
     * Decodes the encoded value and compares the result with the expected string.
     *
     * @param encoded encoded value
     * @param expected expected string value
     * @return true when the decoded value matches the expected one
     */
    public static boolean verify(String encoded, String expected) {
        return expected.equals(StringDecoder.xorDecode(StringDecoder.hexToBytes(encoded)));
    }
}
