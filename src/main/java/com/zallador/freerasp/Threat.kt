package com.zallador.freerasp

/**
 * The threats the plugin reports to the Flutter side, each under the value sent there.
 */
enum class Threat(val value: String) {
    /**
     * The string values go to the Flutter side and must match what it expects. Renaming a constant
     * changes nothing there; changing a value does.
     */
    PrivilegedAccess("privilegedAccess"),
    Debug("debug"),
    Simulator("simulator"),
    AppIntegrity("appIntegrity"),
    UnofficialStore("unofficialStore"),
    Hooks("hooks"),
    DeviceBinding("deviceBinding"),
    ObfuscationIssues("obfuscationIssues"),
    Passcode("passcode"),
    SecureHardwareNotAvailable("secureHardwareNotAvailable"),
    DevMode("devMode"),
    SystemVPN("systemVPN"),
}
