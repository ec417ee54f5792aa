/*
 * Picks a CryptoKeyHolder implementation by Android version, each built over the same loaded
 * keystore and a key config made by buildKeySpec. createChecker loads the keystore before
 * choosing, so a load failure comes out as a TalsecException before any holder exists. The create
 * methods differ only in which class they wrap the config in.
 */
package com.zallador.talsec.security;

import android.os.Build;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Builds platform specific {@link CryptoKeyHolder} implementations.
 */
public class KeyStoreFactory {
    public static final String ALIAS_PREFIX = StringDecoder.decode("");
    public static final String ALGORITHM_NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final int KEY_SIZE = 16;

    public static CryptoKeyHolder createChecker() throws TalsecException {
        KeyStore keyStore = loadKeyStore();
        // API 31 and up gets SafetyNetChecker and API 28 to 30 gets KeyStoreChecker; for example,
        // SDK 30 falls into the second branch. Anything older gets the base SecretKeyStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            return createKeyStoreCheckerV31(StringDecoder.decode(""), keyStore);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            return createKeyStoreCheckerV28(StringDecoder.decode(""), keyStore);
        } else {

            return createKeyStoreCheckerLegacy(StringDecoder.decode(""), keyStore);
        }
    }

    public static CryptoKeyHolder createKeyStoreCheckerV28(String alias, KeyStore keyStore) {
        SecretKeyStore.SecretKeyConfig spec = buildKeySpec(alias);
        return new KeyStoreChecker(spec, keyStore);
    }

    public static CryptoKeyHolder createKeyStoreCheckerV31(String alias, KeyStore keyStore) {
        SecretKeyStore.SecretKeyConfig spec = buildKeySpec(alias);
        return new SafetyNetChecker(spec, keyStore);
    }

    public static CryptoKeyHolder createKeyStoreCheckerLegacy(String alias, KeyStore keyStore) {
        SecretKeyStore.SecretKeyConfig spec = buildKeySpec(alias);
        return new SecretKeyStore(spec, keyStore);
    }

    public static KeyStore loadKeyStore() throws TalsecException {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(""));
            // A KeyStore must be loaded before use; passing null loads it without an input stream
            // or password.
            keyStore.load(null);

            return keyStore;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            throw new TalsecException(TalsecException.ERROR_KEYSTORE, StringDecoder.decode(""), e);
        }

    }

    /**
     * The first argument is the alias. The others are the same constants for every alias, passed
     * in the order the SecretKeyConfig constructor expects.
     */
    public static SecretKeyStore.SecretKeyConfig buildKeySpec(String name) {
        return new SecretKeyStore.SecretKeyConfig(
                name,
                KEY_SIZE, StringDecoder.decode(""),
                1,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
    }
}
