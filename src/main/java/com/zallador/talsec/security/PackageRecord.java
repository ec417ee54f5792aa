package com.zallador.talsec.security;

/**
 * Lightweight descriptor for an installed package and its signing metadata.
 */
public class PackageRecord {

    public final String id;
    public final String[] permissions;
    public final String installer;
    public final String[] certificates;
    public final String[] flags;
    public final String version;
    public final String firstCertificate;

    public PackageRecord(String id, SecurityConfig.StringArrays cert, String installer, String version) {
        this.id = id;

        permissions = cert.getNames();
        this.installer = installer;
        certificates = cert.getPaths();

        if (cert.getHashes() == null) {
            flags = new String[]{};
        } else {
            flags = cert.getHashes();
        }

        this.version = version;
        firstCertificate = certificates.length > 0 ? certificates[0] : null;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String[] getCertificates() {
        return certificates;
    }

    public String[] getFlags() {
        return flags;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getFirstCertificate() { return firstCertificate; }

    public String getInstaller(){ return installer; }
}
