/*
 * Creates one AppIdStore and one PreferenceStore from the same Context and hands them out through
 * getters, so every caller shares these instances. Building the AppIdStore also creates its UUID
 * on first use.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class StorageProvider {

    public final AppIdStore appIdStore;
    public final PreferenceStore preferences;

    public StorageProvider(Context context) {
        this.appIdStore = new AppIdStore(context);
        this.preferences = new PreferenceStore(context);
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

    public AppIdStore getAppIdStore() { return appIdStore; }
}
