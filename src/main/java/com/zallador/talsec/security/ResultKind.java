package com.zallador.talsec.security;

/**
 * Outcome of one run of a check.
 */
public enum ResultKind {
    /**
     * name() is written as the status in ResultEntry's JSON, so renaming a constant changes that
     * output.
     */
    CLEAN, THREAT
}
