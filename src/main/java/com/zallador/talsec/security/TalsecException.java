/*
 * Exception carrying a numeric error id and message to TalsecBaseException, with negative ids in
 * the range -7772 to -7781 defined here. HashedStorage uses ERROR_IO when the legacy file cannot
 * be removed.
 */
package com.zallador.talsec.security;

public class TalsecException extends TalsecBaseException {

    public static final int ERROR_IO = -7774;
    public static final int ERROR_KEYSTORE = -7772;
    public static final int ERROR_CIPHER = -7773;
    public static final int ERROR_7775 = -7775;
    public static final int ERROR_7776 = -7776;
    public static final int ERROR_7777 = -7777;
    public static final int ERROR_KEY_MISSING = -7778;
    public static final int ERROR_INVALID_KEY = -7779;
    public static final int ERROR_7780 = -7780;
    public static final int ERROR_7781 = -7781;

    /**
     * The id is passed to the superclass unchecked, so any int is accepted, not only the constants
     * above.
     */
    public TalsecException(int id, String msg) {
        super(id, msg);
    }

    public TalsecException(int id, String msg, Throwable cause) {
        super(id, msg, cause);
    }

}
