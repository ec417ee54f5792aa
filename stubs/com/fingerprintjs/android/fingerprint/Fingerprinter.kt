// Stand-in for the fingerprint library DeviceIdProvider uses (not served by any registry):
// the members it calls, reading the device's own settings and properties.
package com.fingerprintjs.android.fingerprint

import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

data class DeviceIdResult(val androidId: String, val mediaDrmId: String)

class Fingerprinter internal constructor(private val context: Context) {
    enum class Version { V_3 }

    /**
     * The version argument is ignored in this stub, while the library picks its ID scheme by it.
     */
    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        listener(DeviceIdResult(androidId, mediaDrmId()))
    }

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        val properties = listOf(
            Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL,
            Build.PRODUCT, Build.FINGERPRINT, Build.VERSION.RELEASE, Build.VERSION.SDK_INT.toString(),
            Build.SUPPORTED_ABIS.joinToString(","),
        ).joinToString("|")
        listener(sha256(properties.toByteArray()))
    }

    private fun mediaDrmId(): String = try {
        val drm = MediaDrm(WIDEVINE)
        try {
            sha256(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID))
        } finally {
            drm.close()
        }
    } catch (e: Exception) {
        ""
    }

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private companion object {
        val WIDEVINE: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}

object FingerprinterFactory {
    fun create(context: Context): Fingerprinter = Fingerprinter(context.applicationContext ?: context)
}
