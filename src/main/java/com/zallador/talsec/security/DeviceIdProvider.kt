/*
 * Obtains a device ID result and a fingerprint from FingerprintJS version 3, each delivered
 * through an asynchronous callback. A latch of two is counted down once per callback, which lets
 * the getters block until both results have arrived. getInstance uses double-checked locking on a
 * volatile field to build a single shared instance.
 */
package com.zallador.talsec.security

import android.content.Context
import com.fingerprintjs.android.fingerprint.DeviceIdResult
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory
import java.util.concurrent.CountDownLatch

internal class DeviceIdProvider private constructor(context: Context) : StringProvider {
    private var deviceIdResult: DeviceIdResult? = null
    private var fingerprint: String? = null
    /**
     * A getter whose field is still unset waits on this latch, so it waits for both callbacks even
     * when it needs only one result.
     */
    private val readyLatch = CountDownLatch(2)

    init {
        try {
            val fingerprinter = FingerprinterFactory.create(context)
            fingerprinter.getDeviceId(Fingerprinter.Version.V_3) { result ->
                deviceIdResult = result
                readyLatch.countDown()
            }
            fingerprinter.getFingerprint(Fingerprinter.Version.V_3) { result ->
                fingerprint = result
                readyLatch.countDown()
            }
        } catch (ignored: Exception) {
            // Fingerprinting lib threw an exception, disarm the countdown latch to prevent possible
            // infinite wait on the getter.
            StringDecoder.decode("")
            StringDecoder.decode("")
            // Counts down whatever remains, for example 1 if the device-ID callback already fired,
            // so that waiting getters return null fields instead of blocking forever.
            repeat(readyLatch.count.toInt()) { readyLatch.countDown() }
        }
    }

    override fun getAlias(): String? {
        // The wait is skipped once the field is set; after the catch path it returns at once
        // because the latch is already at zero.
        if (deviceIdResult == null) {
            readyLatch.await()
        }
        return deviceIdResult?.androidId
    }

    override fun getSecret(): String? {
        if (fingerprint == null) {
            readyLatch.await()
        }
        return fingerprint
    }

    override fun getSalt(): String? {
        if (deviceIdResult == null) {
            readyLatch.await()
        }
        return deviceIdResult?.mediaDrmId
    }

    /**
     * Appends alias, salt and secret in that order with decoded separators between them, and
     * substitutes a decoded fallback for any null value; each getter call here may block on the
     * latch.
     */
    override fun toString(): String = buildString {
        val prefix = StringDecoder.decode("")
        append(prefix)
        append(getAlias() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
        append(
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
        )
        append(getSalt() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
        append(
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
        )
        append(getSecret() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
        append(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
    }

    companion object {
        @Volatile
        private var instance: DeviceIdProvider? = null

        /**
         * Only the first caller's context is used; once the instance exists, later contexts are
         * ignored.
         */
        fun getInstance(context: Context): DeviceIdProvider {
            if (instance == null) {
                synchronized(DeviceIdProvider) {
                    if (instance == null) {
                        instance = DeviceIdProvider(context)
                    }
                }
            }
            return instance!!
        }
    }
}
