/*
 * Checked exception that carries an integer error code next to the usual message and optional
 * cause; the two constants are predefined negative codes.
 */
package com.zallador.talsec.security;

public class TalsecBaseException extends Exception {

    public static final int ERROR_CODE_A = -4441;
    public static final int ERROR_CODE_B = -4443;

    public final int errorCode;

    public TalsecBaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public TalsecBaseException(int errorCode, String errorMessage, Throwable errorCause) {
        super(errorMessage, errorCause);
        this.errorCode = errorCode;
    }
}
