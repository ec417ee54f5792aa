package com.zallador.talsec.security;

/**
 * Supplies three string values.
 */
public interface StringProvider {

    String getAlias();

    String getSecret();

    String getSalt();
}
