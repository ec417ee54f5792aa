/*
 * Declares the lifecycle of a key holder (enable query, start, check, reset and key access), where
 * each call may throw TalsecException.
 */
package com.zallador.talsec.security;

import java.security.Key;

public interface CryptoKeyHolder {

    boolean isEnabled() throws TalsecException;

    void start() throws TalsecException;

    boolean check() throws TalsecException;

    void reset() throws TalsecException;

    Key getKey() throws TalsecException;
}
