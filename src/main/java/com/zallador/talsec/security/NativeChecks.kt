package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

/**
 * Class containing different simple integrity security checks.
 */
object NativeChecks {
    /**
     * Check if a debugger is attached to current process.
     */
    @JvmStatic
    fun isDebuggerAttached(): Boolean = Natives.c()

    /**
     * Try to check if the device is rooted.
     */
    @JvmStatic
    fun isRooted() = Natives.j()

    /**
     * Check for tampering.
     */
    @JvmStatic
    fun isTampered() = Natives.l()
}
