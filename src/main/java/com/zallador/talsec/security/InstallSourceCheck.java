package com.zallador.talsec.security;

import android.content.Context;

/**
 * EN:
 * Check if application has been installed from recognized source
 * <p>
 * CZ:
 * Kontrola, zda byla aplikace nainstalována z povoleného (známého) zdroje
 */
public class InstallSourceCheck extends AbstractEmulatorCheck {
    public static final String TAG2 = StringDecoder.decode("");
    public static final String TAG_ALT = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final PackageRecord appInfo;

    public InstallSourceCheck(EventReporter dependencies, BitFlags preferences,
                              CheckCallback ccb, PackageRecord appInfo) {
        super(dependencies, preferences, ccb);
        this.appInfo = appInfo;
    }

    @Override
    public void init(Context context) {
        this.check(context);
    }

    /**
     * Check if application has been installed from recognized source
     */
    public void check(Context context) {
        super.handleCheckResult(runTimed(() -> {
            boolean verified = isInstalledByStore();
            shouldFlush(verified);
            boolean verifiedInstaller = checkInstaller(context);
            return new DetectionResult(verified, verifiedInstaller, true);
        }));
    }

    /**
     * Looks up a package from the app's list on the device.
     *
     * @return {@code false} when such a package is found; {@code true} otherwise
     */
    public final boolean checkInstaller(Context context) {
        String verifyingApp = InstallerUtils.getInstallerPackage(context, this.appInfo.getAlternativeStores());
        if (verifyingApp != null) { // known package installed
            addString(StringDecoder.decode(""), verifyingApp);
            return false;
        }
        return true;
    }

    public final boolean startsWithPrefix(String installer, String prefix) {
        return installer.startsWith(prefix);
    }

    /**
     * Determine if installed by store
     */
    public final boolean isInstalledByStore() {
        String installerName = this.appInfo.getInstaller();
        return checkInstallerName(installerName);
    }

    public final boolean checkInstallerName(String installerName) {
        if (installerName == null) {
            installerName = StringDecoder.decode("");
        }
        boolean empty = startsWithPrefix(installerName, StringDecoder.decode(""));
        boolean unspecified = startsWithPrefix(installerName, StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        boolean verified = false;
        String[] allowPrefixes = this.appInfo.getAlternativeStores();
        for (String prefix : allowPrefixes) {
            verified |= startsWithPrefix(installerName, prefix);
        }
        verified |= unspecified | empty;
        if (!verified) {
            addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), installerName);
        }
        return verified;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
