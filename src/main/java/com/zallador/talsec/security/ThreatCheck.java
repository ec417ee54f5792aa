package com.zallador.talsec.security;

import android.content.Context;

/**
 * An implementation may run its check inside init, as IntegrityCheck does.
 */
public interface ThreatCheck {

    /**
     * Initializes the security check.
     */
    void init(Context context);

    /**
     * Whether the detected threat is currently present on this device.
     */
    boolean isTriggered();

    /**
     * Whether this check is supported.
     */
    boolean isSupported();
}
