package com.zallador.talsec.security;

/**
 * Contract for checks that can be started and stopped.
 */
public interface ActiveChecker {

    void start();
    boolean isActive();
    /** Compares two strings as defined by the implementation. */
    boolean matches(String expected, String candidate);
    void stop();
}
