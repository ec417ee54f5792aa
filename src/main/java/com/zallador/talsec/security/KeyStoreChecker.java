/*
 * Adds a keystore entry check on top of SecretKeyStore for the alias held in the key config.
 * checkKeyEntry returns false when the alias is missing. It returns true only when the stored
 * entry's class is exactly the one getEntryClass expects. Every lookup failure is rethrown as
 * KeyStoreException.
 */
package com.zallador.talsec.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

/**
 * Verifies the presence and type of keystore entries for configured keys.
 */
public class KeyStoreChecker extends SecretKeyStore {

    public final KeyStoreManager.KeyAlias keyAlias;

    public final KeyStore keyStore;

    public KeyStoreChecker(SecretKeyStore.SecretKeyConfig secret, KeyStore keyStore) {
        super(secret, keyStore);
        this.keyAlias = secret;
        this.keyStore = keyStore;
    }

    @Override
    public boolean checkKeyEntry() throws KeyStoreException {
        // Both values are final and come from the constructor, so a null config or keystore there
        // makes every call throw.
        if (keyAlias == null || keyStore == null) {
            throw new KeyStoreException(StringDecoder.decode(""));
        }

        if (!keyStore.containsAlias(keyAlias.getName())) {
            return false;
        }
        try {
            KeyStore.Entry entry;
            entry = keyStore.getEntry(keyAlias.getName(), null);
            // The check uses exact class identity, so an entry whose class is a subclass of the
            // expected one still returns false.
            return (entry.getClass() == getEntryClass());
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException e) {
            throw new KeyStoreException(StringDecoder.decode(""));
        } catch (NullPointerException e) {
            throw new KeyStoreException(StringDecoder.decode(""), e);
        }
    }
}
