/*
 * Subclass of TalsecBaseException with its own negative codes from -8881 to -8887, one of them
 * named ERROR_DIGEST. Both constructors pass code, message and cause straight to the parent.
 */
package com.zallador.talsec.security;

public class TalsecSubException extends TalsecBaseException {

    public static final int ERROR_CODE_ONE = -8881;
    public static final int ERROR_CODE_TWO = -8882;
    public static final int ERROR_CODE_THREE = -8883;
    public static final int ERROR_DIGEST = -8884;
    public static final int ERROR_CODE_FIVE = -8885;
    public static final int ERROR_CODE_SIX = -8886;
    public static final int ERROR_CODE_SEVEN = -8887;

    public TalsecSubException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public TalsecSubException(int errorCode, String errorMessage, Throwable errorCause) {
        super(errorCode, errorMessage, errorCause);
    }
}
