/*
 * Declares the app and installation details the reports draw on. It also holds two static helpers
 * that read the app's own version name and installer from the package manager, each returning null
 * instead of throwing when its lookup fails.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the reports need to know of the app and this installation.
 */
public interface AppInfoProvider {

    PackageRecord getPackageRecord();

    String getDeviceId();

    String getWatcherMail();

    StringProvider getStoreConfig();

    String getApkHash();

    String getPackageName();

    ResultStore getResultStore();

    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    static String getInstallerName(Context context) {
        try {
            // This call throws IllegalArgumentException when the named package is not installed,
            // and that case is returned as null.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
