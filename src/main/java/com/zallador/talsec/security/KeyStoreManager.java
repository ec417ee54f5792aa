/*
 * Manages one key entry in a KeyStore under a fixed alias and leaves the key type and the cipher
 * check to subclasses. start generates an entry and its protection parameters from one timestamp
 * and stores them. getKey confirms the entry exists, loads it, extracts the key and proves it
 * usable by initializing a cipher. KeyStore and cipher failures become TalsecException with
 * separate error codes, so callers handle a single exception type.
 */
package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class KeyStoreManager implements CryptoKeyHolder {

    public static final String DEFAULT_TAG = StringDecoder.decode("");
    public final KeyAlias keyAlias;
    public final KeyStore keyStore;

    /**
     * Rejects any KeyStore whose provider name differs from the decoded expected name, so every
     * later call runs against that provider.
     */
    public KeyStoreManager(KeyAlias keyAlias, KeyStore keyStore) {
        this.keyAlias = keyAlias;

        if (!hasAndroidProvider(keyStore)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.keyStore = keyStore;
    }

    /**
     * Subclasses supply these pieces; start and getKey call them in a fixed order.
     */
    public abstract KeyStore.ProtectionParameter createProtection(Date now);

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry generateEntry(Date now) throws TalsecException;

    public abstract void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    public final boolean hasAndroidProvider(KeyStore keyStore) {
        String provider = keyStore.getProvider().getName();
        return StringDecoder.decode("").equals(provider);
    }

    /**
     * Deletes the alias entry and wraps a KeyStoreException as a keystore error.
     */
    @Override
    public void reset() throws TalsecException {
        try {
            deleteEntry();
        } catch (KeyStoreException e) {
            throw createErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    @Override
    public void start() throws TalsecException {
        // The same Date goes to generateEntry and createProtection, so both describe one creation
        // moment.
        Date start = new Date();
        KeyStore.Entry entry = generateEntry(start);
        KeyStore.ProtectionParameter protection = createProtection(start);

        storeEntry(entry, protection);
    }

    @Override
    public boolean check() throws TalsecException {
        return keyExists();
    }

    /**
     * Existence is checked first so that a missing alias gives the key-missing error rather than a
     * keystore error; validateKey then rejects keys the cipher cannot use.
     */
    @Override
    public Key getKey() throws TalsecException {
        if (!keyExists()) {
            throw createKeyError(null);
        }

        KeyStore.Entry entry = loadEntry();
        Key key = extractKey(entry);
        validateKey(key);

        return key;
    }

    public final boolean keyExists() throws TalsecException {
        try {
            return checkKeyEntry();
        } catch (KeyStoreException e) {
            throw createErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    /**
     * Both conditions are required. An alias holding an entry of another type, such as a private
     * key entry where a secret key entry is expected, counts as absent.
     */
    public boolean checkKeyEntry() throws KeyStoreException {
        boolean containsAlias = this.keyStore.containsAlias(this.keyAlias.getName());
        boolean entryInstanceOf = this.keyStore.entryInstanceOf(this.keyAlias.getName(), getEntryClass());
        return containsAlias && entryInstanceOf;
    }

    public TalsecException createInvalidKeyError() {
        return new TalsecException(TalsecException.ERROR_INVALID_KEY, null);
    }

    public KeyStore.Entry loadEntry() throws TalsecException {
        try {
            return getEntryOrThrow();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException e) {
            throw createErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    public KeyStore.Entry getEntryOrThrow() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, TalsecException {
        // The entry is loaded with null protection parameters; a null entry becomes the
        // key-missing error.
        KeyStore.Entry entry = this.keyStore.getEntry(this.keyAlias.getName(), null);

        if (entry == null) {
            throw createKeyError(null);
        }
        return entry;
    }

    public final void deleteEntry() throws KeyStoreException {
        this.keyStore.deleteEntry(this.keyAlias.getName());
    }

    /**
     * Usability is proven by initializing the subclass's cipher with the key; nothing is
     * encrypted.
     */
    public final void validateKey(Key key) throws TalsecException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw wrapError(e);
        } catch (InvalidKeyException e) {
            // A key that only lacks user authentication is still considered usable
            if (Build.VERSION.SDK_INT >= 23 && e instanceof UserNotAuthenticatedException) {
                return;
            }
            // A permanently invalidated key maps to the invalid-key error so callers can tell it
            // apart from other failures; the version guard keeps these API 23 exception types off
            // older runtimes.
            if (Build.VERSION.SDK_INT >= 23 && e instanceof KeyPermanentlyInvalidatedException) {
                throw createInvalidKeyError();
            }
            // Any other InvalidKeyException becomes a keystore error.
            throw createErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    /**
     * A missing cipher algorithm or padding is reported under the cipher error code.
     */
    public TalsecException wrapError(Exception e) {
        String text = StringDecoder.decode("");
        return new TalsecException(TalsecException.ERROR_CIPHER, text, e);
    }

    public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws TalsecException {
        try {
            this.keyStore.setEntry(this.keyAlias.getName(), entry, protection);
        } catch (KeyStoreException e) {
            throw createErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    public final TalsecException createErrorWithMessage(String message, Exception e) {
        return new TalsecException(TalsecException.ERROR_KEYSTORE, message, e);
    }

    public TalsecException createKeyError(Exception e) {
        return new TalsecException(TalsecException.ERROR_KEY_MISSING, StringDecoder.decode(""), e);
    }

    /**
     * Pairs the entry name used for every KeyStore lookup with a second string; SecretKeyStore
     * uses that second string as the key algorithm.
     */
    public static class KeyAlias {
        public final String name;

        public final String alias;

        public KeyAlias(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

        public String getAlias() {
            return this.alias;
        }

        public String getName() {
            return this.name;
        }
    }
}
