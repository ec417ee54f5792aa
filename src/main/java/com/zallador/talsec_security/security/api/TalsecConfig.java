package com.zallador.talsec_security.security.api;

/**
 * What the app expects of itself: its package name, signing certificate hashes (Base64 SHA-256),
 * the stores besides the official one it may come from, the mail for incident reports, and
 * whether it is a production build.
 */
public final class TalsecConfig {
    private final String expectedPackageName;
    /**
     * The arrays are stored as given, not copied; the getters return those same arrays.
     */
    private final String[] expectedSigningCertificateHashes;
    /**
     * May be null; parseConfig passes null for a missing or empty mail.
     */
    private final String watcherMail;
    private final String[] supportedAlternativeStores;
    /**
     * parseConfig defaults this to true when the key is absent.
     */
    private final boolean isProd;

    public TalsecConfig(String expectedPackageName, String[] expectedSigningCertificateHashes,
                        String watcherMail, String[] supportedAlternativeStores, boolean isProd) {
        this.expectedPackageName = expectedPackageName;
        this.expectedSigningCertificateHashes = expectedSigningCertificateHashes;
        this.watcherMail = watcherMail;
        this.supportedAlternativeStores = supportedAlternativeStores;
        this.isProd = isProd;
    }

    public String getExpectedPackageName() {
        return expectedPackageName;
    }

    public String[] getExpectedSigningCertificateHashes() {
        return expectedSigningCertificateHashes;
    }

    public String getWatcherMail() {
        return watcherMail;
    }

    public String[] getSupportedAlternativeStores() {
        return supportedAlternativeStores;
    }

    public boolean isProd() {
        return isProd;
    }
}
