/*
 * Process-wide holder of the identifiers and app details that checks and reports read through
 * AppInfoProvider. getInstance builds it once. It takes the install identifier, the device-id
 * provider, and the version and installer names from the context, plus the stored uuid and value
 * from preferences. The members that follow each return a field fixed at construction.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;

public class TalsecRuntimeInfo implements AppInfoProvider {
    public static volatile TalsecRuntimeInfo INSTANCE = null;
    public final String packageName;
    public final String apkHash;
    public final String deviceId;
    public final PackageRecord appInfo;
    public final String watcherMail;
    public final StringProvider storeConfig;
    public final ResultStore resultCache;

    public TalsecRuntimeInfo(String packageName, String apkHash, String deviceId, PackageRecord appInfo, String watcherMail, StringProvider storeSettings) {
        this.packageName = packageName;
        this.apkHash = apkHash;
        this.deviceId = deviceId;
        this.appInfo = appInfo;
        this.watcherMail = watcherMail;
        this.storeConfig = storeSettings;
        // Each instance starts with its own empty ResultStore, shared by everything that calls
        // getResultStore.
        this.resultCache = new ResultStore();
    }

    /**
     * Double-checked locking on the volatile INSTANCE means only the first call's arguments are
     * used; later calls return the cached object.
     */
    public static TalsecRuntimeInfo getInstance(StorageProvider preferences, TalsecConfig appSettingConfig, Context context, SecurityConfig.StringArrays args) {
        if (INSTANCE == null) {
            synchronized (TalsecRuntimeInfo.class) {
                if (INSTANCE == null) {
                    String deviceId = InstallIdentifier.getInstallId();
                    DeviceIdProvider storeSettings = DeviceIdProvider.Companion.getInstance(context);
                    String versionName = AppInfoProvider.getVersionName(context);
                    String storeName = AppInfoProvider.getInstallerName(context);
                    // The PackageRecord combines the context's package name, the configured string
                    // arrays, the installer name and the version name.
                    PackageRecord appinfo = new PackageRecord(context.getPackageName(),
                            args,
                            storeName,
                            versionName);
                    // The packageName field receives the app-id store's uuid rather than the
                    // context's package name, which goes into the PackageRecord; apkHash receives
                    // the value read from preferences.
                    INSTANCE = new TalsecRuntimeInfo(
                            preferences.getAppIdStore().uuid,
                            preferences.getPreferences().readValue(),
                            deviceId,
                            appinfo,
                            appSettingConfig.getWatcherMail(),
                            storeSettings);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public PackageRecord getPackageRecord() {
        return this.appInfo;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getWatcherMail() {
        return this.watcherMail;
    }

    @Override
    public StringProvider getStoreConfig() {
        return this.storeConfig;
    }

    @Override
    public String getApkHash() {
        return this.apkHash;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public ResultStore getResultStore() {
        return this.resultCache;
    }
}
