/*
 * Holds the identity, signing hashes, package names, installer and version of a package. The
 * constructor stores the arrays from the StringArrays without copying them, and the getters return
 * those same array references. Null alternative stores become an empty array, so
 * getAlternativeStores never returns null. The certificate hashes are stored as given and may be
 * null. packageNames must not be null, because its length is read in the constructor.
 */
package com.zallador.talsec.security;

/**
 * Lightweight descriptor for an installed package and its signing metadata.
 */
public class PackageRecord {

    public final String id;
    public final String[] certificateHashes;
    public final String installer;
    public final String[] packageNames;
    public final String[] alternativeStores;
    public final String version;
    public final String firstPackageName;

    public PackageRecord(String id, SecurityConfig.StringArrays expected, String installer, String version) {
        this.id = id;

        certificateHashes = expected.getCertificateHashes();
        this.installer = installer;
        packageNames = expected.getPackageNames();

        if (expected.getAlternativeStores() == null) {
            alternativeStores = new String[]{};
        } else {
            alternativeStores = expected.getAlternativeStores();
        }

        this.version = version;
        // An empty package name list leaves firstPackageName null.
        firstPackageName = packageNames.length > 0 ? packageNames[0] : null;
    }

    public String[] getCertificateHashes() {
        return certificateHashes;
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    public String[] getAlternativeStores() {
        return alternativeStores;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getFirstPackageName() { return firstPackageName; }

    public String getInstaller(){ return installer; }
}
