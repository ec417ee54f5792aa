/*
 * Translates each detection callback from the Talsec listener into a Threat value and passes it to
 * notify. When listener is set, notify forwards the threat immediately. When listener is null, the
 * threat is cached in detectedThreats, which TalsecThreatHandler later flushes and clears.
 * registerListener and unregisterListener delegate to one shared ThreatListener instance.
 */
package com.zallador.freerasp.handlers

import android.content.Context
import com.zallador.freerasp.Threat
import com.zallador.talsec_security.security.api.ThreatListener

/**
 * Handler for the security plugin
 */
object PluginThreatHandler : ThreatListener.ThreatDetected, ThreatListener.DeviceState {
    /**
     * This object is passed for both callback parameters because it implements both listener
     * interfaces.
     */
    private val internalListener = ThreatListener(this, this)

    internal fun registerListener(context: Context) {
        internalListener.registerListener(context)
    }

    internal fun unregisterListener(context: Context) {
        internalListener.unregisterListener(context)
    }

    /**
     * TalsecThreatHandler sets and clears this field; while it is null, notify caches threats
     * instead of forwarding them.
     */
    internal var listener: TalsecFlutter? = null
    /**
     * Because this is a set, a threat reported repeatedly while no listener is attached is cached
     * only once.
     */
    internal val detectedThreats = mutableSetOf<Threat>()

    override fun onRootDetected() {
        notify(Threat.PrivilegedAccess)
    }

    override fun onDebuggerDetected() {
        notify(Threat.Debug)
    }

    override fun onEmulatorDetected() {
        notify(Threat.Simulator)
    }

    override fun onTamperDetected() {
        notify(Threat.AppIntegrity)
    }

    override fun onUntrustedInstallationSourceDetected() {
        notify(Threat.UnofficialStore)
    }

    override fun onHookDetected() {
        notify(Threat.Hooks)
    }

    override fun onDeviceBindingDetected() {
        notify(Threat.DeviceBinding)
    }

    override fun onObfuscationIssuesDetected() {
        notify(Threat.ObfuscationIssues)
    }

    override fun onUnlockedDeviceDetected() {
        notify(Threat.Passcode)
    }

    override fun onHardwareBackedKeystoreNotAvailableDetected() {
        notify(Threat.SecureHardwareNotAvailable)
    }

    override fun onSystemVPNDetected() {
        notify(Threat.SystemVPN)
    }

    override fun onDeveloperModeDetected() {
        notify(Threat.DevMode)
    }

    private fun notify(threat: Threat) =
        listener?.threatDetected(threat) ?: detectedThreats.add(threat)

    interface TalsecFlutter {
        fun threatDetected(threatType: Threat)
    }
}
