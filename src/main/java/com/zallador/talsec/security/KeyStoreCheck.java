/*
 * Checks that a key pair in the platform KeyStore still matches a public key saved in app storage,
 * and that the alias from a StringProvider is the same as the one first saved. runCheck times both
 * steps and turns their results into a DetectionResult. checkKeyState either regenerates the pair,
 * or encrypts a random UUID with the saved public key and decrypts it with the keystore private
 * key. regenerateKey replaces the keystore entry and saves the new public key only when the alias
 * exists afterwards.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decode;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

public class KeyStoreCheck extends SystemCheck {

    /**
     * Holds the saved public key and the saved alias. checkKeyState and isUuidChanged read it, and
     * regenerateKey writes it.
     */
    public final PublicKeyStore keyStorage;
    /**
     * Supplies the current alias that isUuidChanged compares with the saved one. A null alias
     * skips the comparison.
     */
    public final StringProvider uuidSource;

    public KeyStoreCheck(EventReporter reporter, CheckCallback stateStore, Context context, StringProvider uuidSource) {
        super(reporter, stateStore);

        this.keyStorage = new PublicKeyStore(context);
        this.uuidSource = uuidSource;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void init(Context context) {
        runCheck(context);
    }

    @Override
    public boolean isTriggered() {
        return false;
    }

    public final KeyCheckResult checkKeyState(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(decode(""));
            // A KeyStore must be loaded before containsAlias or getEntry can be called. The
            // platform keystore takes a null load parameter.
            keyStore.load(null);

            PublicKey preferenceKey = keyStorage.loadPublicKey();
            // Control falls through to regenerateKey and a (false, false) result in two cases:
            // when no public key is saved, and when a key is saved but the private entry cannot be
            // loaded.
            if (preferenceKey != null) {
                final boolean containsKey = keyStore.containsAlias(decode(hexToBytes("")));
                // If a public key is saved but the keystore alias is missing, a note is added, a
                // new pair is generated, and the result is (false, true).
                if (!containsKey) {
                    addString(decode(hexToBytes("")), decode(hexToBytes("")));
                    regenerateKey(keyStore, context);
                    return new KeyCheckResult(false, true);
                } else {
                    KeyStore.PrivateKeyEntry keyStoreKey = loadPrivateEntry(keyStore);

                    if (keyStoreKey != null) {
                        // A random UUID gives new plaintext on every run, so each run tests the
                        // pair against fresh data.
                        final String testData = UUID.randomUUID().toString();
                        final boolean roundTrip = verifyRoundTrip(preferenceKey, keyStoreKey, testData);
                        // A failed round trip means the saved public key does not match the
                        // keystore private key. A note is added and the result is (true, false).
                        if (!roundTrip) {
                            addString(decode(hexToBytes("")), decode(hexToBytes("")));
                            return new KeyCheckResult(true, false);
                        } else {
                            return new KeyCheckResult(false, false);
                        }
                    }
                }
            }

            regenerateKey(keyStore, context);

            return new KeyCheckResult(false, false);
        } catch (Exception e) {
            return new KeyCheckResult(false, false);
        }
    }

    public void runCheck(Context context) {
        super.handleCheckResult(runTimed(() -> {
            // The order matters. If checkKeyState ran first on a fresh install, it would save the
            // public key before the alias. isUuidChanged would then compare against a null saved
            // alias and report a change.
            final boolean uuidValid = !isUuidChanged();
            final KeyCheckResult keyCheckResult = checkKeyState(context);
            // The fields are negated. A mismatch (true, false) gives isValid false, and a missing
            // alias (false, true) gives isIntact false. The result (false, false) gives true for
            // both.
            final boolean isValid = !keyCheckResult.valid;
            final boolean isIntact = !keyCheckResult.retry;

            return new DetectionResult(uuidValid, isValid, isIntact);
        }));
    }

    public final KeyStore.PrivateKeyEntry loadPrivateEntry(KeyStore keyStore) {
        try {
            // An exception, or an entry that is not a private-key entry, returns null.
            // checkKeyState then falls through and regenerates the pair.
            KeyStore.Entry ekEntry = keyStore.getEntry(decode(""), null);
            if (ekEntry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) ekEntry;
            }
        } catch (Exception e) {
            /* do nothing */
        }
        return null;
    }

    public final void regenerateKey(KeyStore keyStore, Context context) {
        try {
            // Any existing entry is deleted first, so the new pair replaces it under the alias.
            if (keyStore.containsAlias(decode(""))) {
                keyStore.deleteEntry(decode(hexToBytes("")));
            }
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(decode(hexToBytes("")), decode(hexToBytes("")));

            // API 23 and later use KeyGenParameterSpec with encrypt and decrypt purposes, a
            // 2048-bit size and no user authentication. Older versions use KeyPairGeneratorSpec,
            // whose builder needs the Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                kpg.initialize(new KeyGenParameterSpec.Builder(decode(hexToBytes("")),
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(2048)
                        .setEncryptionPaddings(decode(hexToBytes("")))
                        .setUserAuthenticationRequired(false)
                        .build());
            } else {
                kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(decode(hexToBytes("")))
                        .setKeySize(2048)
                        .build());
            }

            KeyPair kp = kpg.generateKeyPair();
            PublicKey publicKey = kp.getPublic();
            // The public key is saved only when the alias is present after generation. Otherwise
            // any previously saved value is left unchanged.
            final boolean keyWasRebuilt = keyStore.containsAlias(decode(hexToBytes("")));
            if (keyWasRebuilt) {
                keyStorage.storePublicKey(publicKey);
            }
        } catch (Exception e) {
            /* do nothing */
        }
    }

    /**
     * Returns true only when a public key has been saved and the saved alias differs from the
     * current one. For example, saved alias a and current alias b adds a note holding both values
     * and returns true. When no key has been saved yet, the current alias is stored instead and
     * false is returned.
     */
    public final boolean isUuidChanged() {
        String currentUuid = uuidSource.getAlias();
        if (currentUuid == null) {
            return false;
        }
        if (keyStorage.hasPublicKey()) {
            String installedUuid = keyStorage.getStoredUuid();
            if (!currentUuid.equals(installedUuid)) {
                final String description = decode(hexToBytes("")) + installedUuid + decode(hexToBytes("")) + currentUuid;
                addString(decode(""), description);
                return true;
            }
        } else {
            keyStorage.storeUuid(currentUuid);
        }
        return false;
    }


    public final boolean verifyRoundTrip(PublicKey publicKey, KeyStore.PrivateKeyEntry keyStoreKey, String testData) {
        try {
            // Any exception in either cipher step, such as a key or padding mismatch, makes the
            // method return false instead of throwing.
            Cipher inputCipher = Cipher.getInstance(decode(""));
            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedData = inputCipher.doFinal(testData.getBytes(StandardCharsets.UTF_8));

            Cipher outputCipher = Cipher.getInstance(decode(hexToBytes("")));
            outputCipher.init(Cipher.DECRYPT_MODE, keyStoreKey.getPrivateKey());

            byte[] decryptedBytes = outputCipher.doFinal(encryptedData);
            String decryptedInput = new String(decryptedBytes, StandardCharsets.UTF_8);

            return testData.equals(decryptedInput);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * checkKeyState sets the fields to (true, false) for a key mismatch, (false, true) for a
     * missing alias, and (false, false) in every other case.
     */
    public static class KeyCheckResult {
        public final boolean valid;
        public final boolean retry;

        public KeyCheckResult(boolean valid, boolean retry) {
            this.valid = valid;
            this.retry = retry;
        }

        public static boolean isValid(KeyCheckResult result) {
            return result.valid;
        }

        public static boolean shouldRetry(KeyCheckResult result) {
            return result.retry;
        }
    }

    public static final String uuidHashKey = decode("");
    public static final String keyAlias = decode(hexToBytes(""));
    public static final String keyPadding = decode(hexToBytes(""));
}
