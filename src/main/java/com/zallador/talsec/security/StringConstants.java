/*
 * Holds shared strings and lists of paths, file names and package names. Each value is built once,
 * during class initialization, by passing an inline literal through StringDecoder: the single
 * field emptyString goes through decode, and every other field goes through hexToBytes then
 * xorDecode. Because all of them are static initializers, an exception thrown while decoding any
 * entry surfaces as an ExceptionInInitializerError on first use of the class, and every constant
 * becomes unavailable. Readers get the decoded text only at run time, so the literal next to each
 * field does not show the value it ends up holding.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecode;

public final class StringConstants
{
    /**
     * This is the only field produced by decode alone rather than by hexToBytes followed by
     * xorDecode.
     */
    public static final String emptyString = decode("");

    public static final String keyName = xorDecode(hexToBytes(""));

    public static final String pathPrefix = xorDecode(hexToBytes(""));

    public static final String tokenName = xorDecode(hexToBytes(""));

    public static final String secretName = xorDecode(hexToBytes(""));

    public static final String algorithmName = xorDecode(hexToBytes(""));

    /**
     * final fixes only the array reference. The elements stay writable, so a write from any caller
     * is seen by every other reader of this shared array; treat it as read-only.
     */
    public static final String[] dangerousFileNames =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * Array order is kept as written, so callers that iterate will probe these entries in this
     * sequence.
     */
    public static final String[] binaryPaths =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * Like the other arrays here, every element is decoded while the class initializes, not when
     * the array is first read.
     */
    public static final String[] rootPaths =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * Adding or removing an entry changes how many probes a caller makes; the trailing comma after
     * the last element is legal Java and does not add an element.
     */
    public static final String[] searchPaths =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * Entries are independent decoded strings, and nothing here checks them for duplicates.
     */
    public static final String[] systemPaths =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * This is the longest list here, and its elements are decoded eagerly at class load like all
     * the others, so its size adds directly to initialization work.
     */
    public static final String[] packageNames =
    {
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
            xorDecode(hexToBytes("")),
    };

    /**
     * A zero-length array cannot be altered, so one shared instance can be handed to any caller
     * that needs an empty list of strings.
     */
    public static final String[] noStrings = new String[] {};

}
