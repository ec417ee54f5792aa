/*
 * Process-wide entry point that wires storage, configuration and runtime info into a TalsecRunner,
 * whose constructor starts the checks. Creating the instance therefore starts work at once. stop
 * cancels the scheduled runs, and input events and the key buffer are forwarded to the runner and
 * the key storage.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.view.InputEvent;

import com.zallador.talsec_security.security.api.TalsecConfig;

import java.nio.ByteBuffer;

public final class TalsecInstance {
    public static volatile TalsecInstance instance;
    public final KeyStorage keyStore;
    public final TalsecRunner runner;

    public TalsecInstance(Context context, TalsecConfig appSettingConfig) {
        StorageProvider preferences = new StorageProvider(context);
        // KeyStorage and the runner both draw on the app-id store of the same StorageProvider.
        this.keyStore = new KeyStorage(preferences.getAppIdStore());
        SecurityConfig securityConfig = TalsecContext.getInstance(appSettingConfig);
        TalsecRuntimeInfo appInfo = TalsecRuntimeInfo.getInstance(
                preferences,
                appSettingConfig,
                context,
                securityConfig.getStringArrays());
        this.runner = new TalsecRunner(context, this.keyStore.getBitFlags(),
                preferences.getAppIdStore().getStoredValue(), appInfo, securityConfig);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; later calls return it and
     * ignore their arguments.
     */
    public static TalsecInstance getInstance(Context context, TalsecConfig appSettingConfig) {
        if (instance == null) {
            synchronized (TalsecInstance.class) {
                if (instance == null) {
                    instance = new TalsecInstance(context, appSettingConfig);
                }
            }
        }
        return instance;
    }

    public void stop() {
        if (runner != null) {
            runner.cancelScheduledChecks();
        }
    }

    public boolean dispatchInputEvent(InputEvent event) {
        return runner.dispatchInputEvent(event);
    }

    public ByteBuffer getKeyBuffer() {
        return this.keyStore.getBuffer();
    }
}
