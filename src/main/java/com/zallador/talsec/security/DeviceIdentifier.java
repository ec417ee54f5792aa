package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads the device's ADB state and identifier from its settings.
 */
public class DeviceIdentifier {

    /** STATE_A: ADB off, STATE_B: no ADB setting, STATE_C: ADB over USB, STATE_D: ADB over Wi-Fi. */
    public enum AdbState {
        STATE_A, STATE_B, STATE_C, STATE_D
    }

    public final Context context;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    public AdbState getAdbState() {
        // Wi-Fi is checked first, so it wins when USB debugging is also on. A missing Wi-Fi
        // setting counts as 0.
        if (Settings.Global.getInt(context.getContentResolver(), "adb_wifi_enabled", 0) == 1) {
            return AdbState.STATE_D;
        }
        try {
            // getInt without a default throws when the setting is absent, which gives STATE_B.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED) == 1
                    ? AdbState.STATE_C : AdbState.STATE_A;
        } catch (Settings.SettingNotFoundException e) {
            return AdbState.STATE_B;
        }
    }

    public UUID getIdentifier() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same ANDROID_ID always gives the same name-based UUID. Every device without one gets
        // the same nil UUID.
        return androidId == null ? new UUID(0, 0) : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }
}
