package com.zallador.talsec.security;

/**
 * Receives result codes, optionally with a message.
 */
public interface CheckCallback {
    public SecurityConfig.IntSettings getState();
    public void reportCode(Integer code);
    public void reportCodeWithMessage(Integer code, String message);
}
