/*
 * Checks the running app's identity and origin and records findings for reporting. One pass does
 * four things. It sets the primary flag from the developer setting on older Android versions and
 * compares the package's certificates and name with the trusted PackageRecord. It looks at
 * installer and signing-certificate sources. It verifies signers through SigningInfo on API 28 and
 * later, or through GET_SIGNATURES before that. Most failing checks record a keyed string, string
 * list or certificate before returning their verdict. Certificates are compared as Base64 digests
 * against the trusted hash list.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec_security.security.api.MemoryRewrite;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public final class SignatureChecker extends ToggleBitCheck {

    /**
     * Supplies the trusted package names and certificate hashes that every comparison uses.
     */
    public final PackageRecord trustedData;

    /**
     * Config that checkRootIndicator queries for a package name.
     */
    public final SecurityConfig provider;

    public SignatureChecker(EventReporter eventReporter, BitFlags bitFlags, CheckCallback checkCallback, PackageRecord trustedData, SecurityConfig provider) {
        super(eventReporter, bitFlags, checkCallback);
        this.trustedData = trustedData;
        this.provider = provider;
    }

    /**
     * Uses non-short-circuit | so every check runs and records its details even after an earlier
     * one has flagged. DetectionResult receives negated flags, so true means passed; signingValid
     * is passed as is.
     */
    private DetectionResult runDetection(Context context) {
        setPrimaryFlag(isLegacyDebuggable(context));
        Signature[] signatures = getSignaturesSafe(context);

        boolean signatureMismatch = checkSignatureArray(signatures);
        shouldFlush(signatureMismatch);
        boolean tampered = signatureMismatch | isForeignPackage(context, context.getPackageName());
        boolean sourceFlagged = (checkPackageSource(context) | checkPairSource(context)) | checkRootIndicator();

        Boolean signingValid = checkSigningInfo(context);
        return new DetectionResult(!tampered, !sourceFlagged, signingValid);
    }

    @Override
    public void init(Context context) {
        runAllChecks(context);
    }

    /**
     * Before API 21 the value is read from Settings.Secure and later from Settings.Global; an
     * absent setting reads as 0.
     */
    public final int readDeveloperSetting(Context context) {
        int value;
        if (Build.VERSION.SDK_INT < 21) {
            value = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
        } else {
            value = Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
        }
        return value;
    }

    /**
     * Flags whenever the config returns any package name and records that name; null means nothing
     * was found.
     */
    public final boolean checkRootIndicator() {
        String s = provider.getPackageName();
        if (s != null) {
            addString(StringDecoder.decode(""), s);
            return true;
        }
        return false;
    }

    public final Signature[] getSignatures(Context context)
            throws PackageManager.NameNotFoundException {
        return getOwnPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    public final boolean verifySignatures(Context context) {
        return checkSignatureArray(getSignaturesSafe(context));
    }

    public final boolean checkPairSource(Context context) {
        // Any non-null pair counts as a finding, even when its first element is null; in that case
        // nothing is recorded.
        Pair pair = InstallerUtils.getSigningCertificate(context, this.trustedData.getCertificateHashes());

        if (pair != null) {
            if (pair.first != null) {
                String s = StringDecoder.decode("");
                addString(s, (String) pair.first);
            }
            return true;
        }
        return false;
    }

    public final boolean isDeveloperModeOn(Context context) {
        return readDeveloperSetting(context) == 1;
    }

    public final boolean isPackageTampered(Context context) {
        return isForeignPackage(context, context.getPackageName());
    }

    public final boolean checkPackageSource(Context context) {
        // A non-null installer name from the lookup against the trusted names flags the app and is
        // recorded.
        String installer = InstallerUtils.getInstallerStore(context, this.trustedData.getPackageNames());

        if (installer != null) {
            String key = StringDecoder.decode("");
            addString(key, installer);
            return true;
        }
        return false;
    }

    /**
     * Counted only below API 26; from 26 on this is always false.
     */
    public final boolean isLegacyDebuggable(Context context) {
        return (Build.VERSION.SDK_INT < 26 && isDeveloperModeOn(context));
    }

    public final boolean verifyApkSigners(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getOwnPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signingInfo = packageInfo.signingInfo;

        // With several signers every one must be trusted. With one signer its certificate history
        // is checked instead, and a single trusted entry is enough: a history of old key A and
        // current key B passes when only A or only B is listed.
        if (signingInfo.hasMultipleSigners()) {
            Signature[] signaturesArray = signingInfo.getApkContentsSigners();
            if (signaturesArray == null || signaturesArray.length == 0) {
                addStringResult(StringDecoder.decode(""),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                return false;
            }
            try {
                List<String> hashList = hashSignatures(signaturesArray);
                if (allTrusted(hashList)) {
                    return true;
                }
                reportMismatch(signaturesArray, hashList);
                return false;
            } catch (TalsecSubException e) {
                addStringResult(StringDecoder.decode(""), e.getMessage());
                return false;
            }
        } else {
            Signature[] signingHistory = signingInfo.getSigningCertificateHistory();
            if (signingHistory == null || signingHistory.length == 0) {
                addStringResult(StringDecoder.decode(""),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                return false;
            }
            try {
                List<String> hashList = hashSignatures(signingHistory);
                if (containsTrustedHash(hashList)) {
                    return true;
                }
                reportMismatch(signingHistory, hashList);
                return false;
            } catch (TalsecSubException e) {
                addStringResult(StringDecoder.decode(""), e.getMessage());
                return false;
            }
        }
    }

    /**
     * Path used before API 28: every signature from GET_SIGNATURES must hash to a trusted value,
     * and on a mismatch all hashes and certificates are recorded.
     */
    public final boolean verifyPackageSigners(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getOwnPackageInfo(context, PackageManager.GET_SIGNATURES);
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            addStringResult(StringDecoder.decode(""),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return false;
        }
        try {
            List<String> hashList = hashSignatures(signatures);
            if (allTrusted(hashList)) {
                return true;
            }
            reportMismatch(signatures, hashList);
            return false;
        } catch (TalsecSubException e) {
            addStringResult(StringDecoder.decode(""), e.getMessage());
            return false;
        }
    }

    /**
     * Detection runs through runTimed and its result goes to handleCheckResult; init only calls
     * this.
     */
    public void runAllChecks(Context context) {
        handleCheckResult(runTimed(() -> runDetection(context)));
    }

    /**
     * Parses a signature's bytes as an X.509 certificate, using a factory type given by a decoded
     * name.
     */
    public static X509Certificate toX509Certificate(Signature signature)
            throws CertificateException {
        CertificateFactory certFactory
                = CertificateFactory.getInstance(StringDecoder.decode(""));
        ByteArrayInputStream in = new ByteArrayInputStream(signature.toByteArray());
        return (X509Certificate) certFactory.generateCertificate(in);
    }

    /**
     * Returns true and records the running package name when packageName is not in the trusted
     * list; an empty list therefore always flags.
     */
    public final boolean isForeignPackage(Context context, String packageName) {
        String[] packageNames = this.trustedData.getPackageNames();
        for (String name : packageNames) {
            if (name.equals(packageName)) {
                return false;
            }
        }
        String key = StringDecoder.decode("");
        String value = context.getPackageName();
        addString(key, value);
        return true;
    }

    /**
     * Returns Boolean.FALSE, never null, when the package cannot be found, after recording the
     * message.
     */
    public final Boolean checkSigningInfo(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                return verifyApkSigners(context);
            }
            return verifyPackageSigners(context);
        } catch (PackageManager.NameNotFoundException e) {
            addStringResult(StringDecoder.decode(""), e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * A missing package yields an empty array, which checkSignatureArray then treats as a
     * mismatch.
     */
    public final Signature[] getSignaturesSafe(Context context) {
        try {
            return getSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    /**
     * A digest failure is recorded and treated as untrusted.
     */
    public final boolean isTrustedSignatureSafe(Signature signature) {
        try {
            return isTrustedSignature(signature);
        } catch (TalsecSubException e) {
            String key = StringDecoder.decode("");
            String value = e.getMessage();
            addString(key, value);
        }
        return false;
    }

    public final boolean isTrustedSignature(Signature signature) throws TalsecSubException {
        boolean isTrusted;
        String hash = hashSignature(signature);
        isTrusted = false;
        String[] certificateHashes = this.trustedData.getCertificateHashes();
        for (String trustedHash : certificateHashes) {
            if (trustedHash.equals(hash)) {
                isTrusted = true;
                break;
            }
        }
        return isTrusted;
    }

    /**
     * Returns true for a mismatch: zero signatures, more than one, or a single untrusted one. For
     * one untrusted signature its hash and parsed certificate are recorded; if this fails, the
     * error message is recorded instead, possibly after the hash.
     */
    public final boolean checkSignatureArray(Signature[] signatures) {
        if (signatures.length == 0) {
            String key = StringDecoder.decode("");
            String value = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            addString(key, value);
            return true;
        }
        if (signatures.length == 1) {
            boolean isTrusted = isTrustedSignatureSafe(signatures[0]);
            if (!isTrusted) {
                try {
                    String key = StringDecoder.decode("");
                    String value = hashSignature(signatures[0]);
                    addString(key, value);
                    String certificateKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
                    X509Certificate certificate = toX509Certificate(signatures[0]);
                    addCertificate(certificateKey, certificate);
                } catch (Exception e) {
                    addString(StringDecoder.decode(""), e.getMessage());
                }
                return true;
            }
            return false;
        }
        String key = StringDecoder.decode("");
        String value = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
        addString(key, value);
        return true;
    }

    /**
     * True as soon as any hash in the list is trusted; an empty list gives false.
     */
    public final boolean containsTrustedHash(List<String> hashList) {
        for (String hash : hashList) {
            String[] certificateHashes = this.trustedData.getCertificateHashes();
            for (String trustedHash : certificateHashes) {
                if (hash.equals(trustedHash)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final List<String> hashSignatures(Signature[] signatures) throws TalsecSubException {
        ArrayList<String> list = new ArrayList<>();

        for (Signature signature : signatures) {
            String hash = hashSignature(signature);
            list.add(hash);
        }

        return list;
    }

    public final PackageInfo getOwnPackageInfo(Context context, int flags)
            throws PackageManager.NameNotFoundException {
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(pkg, flags);
    }

    /**
     * The Base64 string is taken before the digest bytes are overwritten, since the rewrite would
     * otherwise corrupt the result.
     */
    public final String hashSignature(Signature signature) throws TalsecSubException {
        byte[] digest = digestBytes(signature.toByteArray());
        String base64 = Base64.encodeToString(digest, Base64.NO_WRAP);
        MemoryRewrite.rewriteWithRandomness(digest);
        return base64;
    }

    /**
     * A missing digest algorithm becomes a TalsecSubException with the digest error code.
     */
    public static byte[] digestBytes(byte[] in) throws TalsecSubException {
        byte[] result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            result = messageDigest.digest(in);
        } catch (NoSuchAlgorithmException e) {
            throw new TalsecSubException(TalsecSubException.ERROR_DIGEST, StringDecoder.decode(""), e);
        }

        return result;
    }

    /**
     * True only if every hash is listed. An empty list gives true, which the signer checks avoid
     * by rejecting empty signer arrays first.
     */
    public final boolean allTrusted(List<String> hashList) {
        for (String hash : hashList) {
            boolean found = false;
            String[] certificateHashes = this.trustedData.getCertificateHashes();
            for (String trustedHash : certificateHashes) {
                if (hash.equals(trustedHash)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hash list is recorded before any certificate is parsed, so it survives a parse failure;
     * the certificate list is recorded only when every signature parses.
     */
    public final void reportMismatch(Signature[] signatures, List<String> hashList) {
        try {
            String detailsKey = StringDecoder.decode("");
            addStringListResult(detailsKey, hashList);

            ArrayList<X509Certificate> certificateList = new ArrayList<>();
            for (Signature signature : signatures) {
                X509Certificate cert = toX509Certificate(signature);
                certificateList.add(cert);
            }

            String mapKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            addCertificateListResult(mapKey, certificateList);
        } catch (Exception e) {
            String key = StringDecoder.decode("");
            String value = e.getMessage();
            addStringResult(key, value);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
