/*
 * Lazily creates one random UUID string per process and returns that same value on every later
 * call; it is held only in a static field.
 */
package com.zallador.talsec.security;

import java.util.UUID;

public class InstallIdentifier {
    public volatile static String cachedId = null;
    public static String getInstallId() {
        // Use double-checked locking to ensure thread safety
        if (cachedId == null) {
            synchronized (InstallIdentifier.class) {
                if (cachedId == null) {
                    cachedId = UUID.randomUUID().toString();
                }
            }
        }
        return cachedId;
    }
}
