/*
 * Keeps a symmetric key in the KeyStore: the key is made from random bytes and stored with the
 * purposes, block mode and padding from its config. Reading it back goes through the base class's
 * existence check and cipher probe. Its KeyInfo is then fetched and compared with the config, so a
 * key with other purposes, length or algorithm is rejected. isEnabled reports whether that
 * verified key sits inside secure hardware.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyStore extends KeyStoreManager {

    public final SecretKeyConfig config;

    public SecretKeyStore(SecretKeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
        this.config = config;
    }

    /**
     * Throws rather than returning false when the key is missing or fails verification, because
     * getKeyInfo goes through getKey and checkKeyInfo.
     */
    @Override
    public boolean isEnabled() throws TalsecException {
        return getKeyInfo().isInsideSecureHardware();
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date now) {
        // No user authentication is required, so the key is usable without unlocking; the validity
        // duration is set to its largest value.
        return new KeyProtection.Builder(config.getPurposes())
                .setBlockModes(config.getBlockMode())
                .setEncryptionPaddings(config.getPadding())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    public KeyInfo getKeyInfo() throws TalsecException {
        Key key = getKey();
        KeyInfo info = readKeyInfo((SecretKey) key);
        checkKeyInfo(key, info);
        return info;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public KeyStore.Entry generateEntry(Date now) {
        // keySize counts bytes: a config of 32 gives a 32-byte random key, and the config's alias
        // string is used as the key algorithm.
        byte[] keyBytes = new byte[this.config.getKeySize()];
        new SecureRandom().nextBytes(keyBytes);
        SecretKeySpec key = new SecretKeySpec(keyBytes, this.config.getAlias());
        return new KeyStore.SecretKeyEntry(key);
    }

    /**
     * The key factory is looked up for the key's own algorithm under a decoded provider name. An
     * unsupported spec becomes the key-missing error; a missing algorithm or provider becomes the
     * cipher error.
     */
    public final KeyInfo readKeyInfo(SecretKey key)
            throws TalsecException {
        KeyInfo keyInfo;
        String algorithm = key.getAlgorithm();
        String name = StringDecoder.decode("");

        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm, name);
            KeySpec keySpec = keyFactory.getKeySpec(key, KeyInfo.class);
            keyInfo = (KeyInfo) keySpec;
        } catch (InvalidKeySpecException e) {
            throw super.createKeyError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.wrapError(e);
        }
        return keyInfo;
    }

    @Override
    public void initCipher(Key key)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        // Only initializes an encrypting cipher with a decoded transformation; this is the
        // usability probe run by validateKey.
        String transformation = StringDecoder.decode("");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public final void checkKeyInfo(Key key, KeyInfo keyInfo) throws TalsecException {
        int purposes = keyInfo.getPurposes();
        // KeyInfo reports bits while the config holds bytes, so a 256-bit key becomes 32 and
        // matches a keySize of 32.
        int keyLength = keyInfo.getKeySize() / 8;
        String algorithm = key.getAlgorithm();
        // All three must match exactly. Purposes are compared as a whole bit mask, so an extra or
        // a missing purpose bit fails.
        if (purposes == this.config.getPurposes()
                && keyLength == this.config.getKeySize()
                && this.config.getAlias().equals(algorithm)) {
            return;
        }
        throw new TalsecException(TalsecException.ERROR_INVALID_KEY, null);
    }

    public static class SecretKeyConfig extends KeyAlias {
        public final int keySize;
        public final int purposes;
        public final String blockMode;
        public final String padding;

        public SecretKeyConfig(String name, int keySize, String alias, int purposes, String blockMode, String padding) {
            super(name, alias);

            // A zero or negative size is rejected because generateEntry allocates that many bytes.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.padding = padding;
        }

        public String getBlockMode() {
            return this.blockMode;
        }

        public int getKeySize() {
            return this.keySize;
        }

        public String getPadding() {
            return this.padding;
        }

        public int getPurposes() {
            return this.purposes;
        }
    }
}
