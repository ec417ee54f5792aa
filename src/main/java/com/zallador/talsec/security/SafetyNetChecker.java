/*
 * Used for API 31 and later. isEnabled reads the key's security level and returns true for
 * unknown-secure, StrongBox or trusted-environment levels; any other level returns false. check
 * returns whether the key exists instead of using the inherited check.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

/**
 * Keystore checker that reports whether the key is held in secure hardware.
 */
public class SafetyNetChecker extends KeyStoreChecker {

    public SafetyNetChecker(SecretKeyConfig secret, KeyStore keyStore) {
        super(secret, keyStore);
    }

    @Override
    public boolean isEnabled() throws TalsecException {
        int security_level = super.getKeyInfo().getSecurityLevel();
        return (security_level == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE || security_level == KeyProperties.SECURITY_LEVEL_STRONGBOX || security_level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT);
    }

    @Override
    public boolean check() throws TalsecException {
        return keyExists();
    }
}
