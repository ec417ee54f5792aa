package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

/**
 * Class containing native checks of installed APKs and hardware.
 */
object AppScanner {
    /**
     * Returns an array of all APK paths installed on current app
     * @return list of APKs.
     */
    @JvmStatic
    fun getApkPaths() = Natives.d()

    /**
     * Check for secure hardware availability.
     */
    @JvmStatic
    fun isHardwareBacked(): Boolean = Natives.h()

    /**
     * @return integrity code encoded in the binary.
     */
    @JvmStatic
    fun getIntegrityCode(): Int = Natives.i()

    /**
     * Verify array of APKs.
     */
    @JvmStatic
    fun verifyApks(apks: Array<String>): Boolean =
        Natives.a(apks)
}
