package com.zallador.talsec_security.security

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Pair
import com.zallador.talsec.security.AppInfoProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.zip.CRC32
import java.util.zip.ZipFile
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The library's native half, in Kotlin: process, file and package-manager reads the wrappers
 * (AppScanner, NativeChecks, InstallerUtils, EventSender) hand on to.
 */
object Natives {
    private val hookLibraries = listOf("frida", "xposed", "substrate", "lsposed", "edxp")
    private val hookClasses = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")

    /** APK files mapped into this process. */
    @JvmStatic
    fun d(): Array<String>? = try {
        // The path is the last field of each maps line. distinct is needed because one APK is
        // mapped in several regions. A read failure gives null, which differs from an empty array.
        File("/proc/self/maps").readLines()
            .map { it.substringAfterLast(' ') }
            .filter { it.endsWith(".apk") }
            .distinct().toTypedArray()
    } catch (e: Exception) {
        null
    }

    /** Whether a trusted execution environment's device node is present. */
    @JvmStatic
    fun h(): Boolean = listOf("/dev/tee0", "/dev/teepriv0", "/dev/qseecom", "/dev/trusty-ipc-dev0")
        .any { File(it).exists() }

    /** CRC-32 of this class's own bytecode. */
    @JvmStatic
    fun i(): Int {
        val crc = CRC32()
        Natives::class.java.getResourceAsStream("Natives.class")?.use { crc.update(it.readBytes()) }
        // CRC32 yields an unsigned 32-bit value, and toInt keeps its low 32 bits, so 0xFFFFFFFF
        // becomes -1. A missing resource leaves the CRC of nothing, which is 0.
        return crc.value.toInt()
    }

    /** Whether any of the APKs exists and opens as an APK (a zip holding a manifest). */
    @JvmStatic
    fun a(apks: Array<String>): Boolean = apks.any {
        try {
            // A file that is missing, unreadable or not a zip counts as false; the first one that
            // opens gives true.
            ZipFile(it).use { zip -> zip.getEntry("AndroidManifest.xml") != null }
        } catch (e: Exception) {
            false
        }
    }

    /** Whether this process is traced (TracerPid in /proc/self/status is not 0). */
    @JvmStatic
    fun c(): Boolean = try {
        // "TracerPid:\t1234" yields "1234", which means traced. A missing line or an unreadable
        // file means not traced.
        File("/proc/self/status").readLines()
            .firstOrNull { it.startsWith("TracerPid:") }
            ?.substringAfter(':')?.trim()?.let { it != "0" } ?: false
    } catch (e: Exception) {
        false
    }

    /** Whether an su binary stands in a directory of PATH. */
    @JvmStatic
    fun j(): Boolean = (System.getenv("PATH") ?: "").split(':')
        .any { it.isNotEmpty() && File(it, "su").exists() }

    /** Whether a hooking framework is loaded into this process. */
    @JvmStatic
    fun l(): Boolean {
        val maps = try {
            // Lowercasing makes the name match case-insensitive. Unreadable maps leave only the
            // class lookup to decide.
            File("/proc/self/maps").readText().lowercase()
        } catch (e: Exception) {
            ""
        }
        return hookLibraries.any { maps.contains(it) } || hookClasses.any {
            try {
                // initialize=false finds the class without running its static initializer.
                Class.forName(it, false, Natives::class.java.classLoader)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }

    /**
     * The app's signing certificate with its SHA-256 hash (Base64), where no signer's hash is one of
     * [appHashes]; null where one is, or where the app has no signer.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun a(context: Context, appHashes: Array<String>): Pair<String, X509Certificate>? {
        val signatures = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // No signer also gives null, the same result as a match.
        if (signatures.isNullOrEmpty()) return null
        val hashes = signatures.map {
            Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(it.toByteArray()), Base64.NO_WRAP)
        }
        // Hashes are compared as exact Base64 strings without line breaks, so configured hashes
        // must take that form. One matching signer is enough.
        if (hashes.any { it in appHashes }) return null
        val certificate = CertificateFactory.getInstance("X.509")
            .generateCertificate(signatures[0].toByteArray().inputStream()) as X509Certificate
        // Only the first signer is returned.
        return Pair(hashes[0], certificate)
    }

    /** The first of [allowedPkgNames] installed on the device. */
    @JvmStatic
    fun b(context: Context, allowedPkgNames: Array<String>): String? = allowedPkgNames.firstOrNull {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The app's installer, where it is one of [allowedStores]. */
    @JvmStatic
    fun c(context: Context, allowedStores: Array<String>): String? =
        AppInfoProvider.getInstallerName(context)?.takeIf { it in allowedStores }

    /**
     * Posts [data] as JSON to [endpointUrl] with the authorization and signature headers that are
     * given, trusting the certificates of the PEM bundle at [sslCaBundlePath] where one is given, and
     * returns the response body.
     */
    @JvmStatic
    fun a(
        data: String,
        endpointUrl: String?,
        authorizationHeader: String?,
        appiCryptHeader: String?,
        sslCaBundlePath: String?,
    ): ByteArray {
        // A null endpointUrl throws here.
        val connection = URL(endpointUrl).openConnection() as HttpURLConnection
        // The bundle applies only to HTTPS; plain HTTP ignores it.
        if (connection is HttpsURLConnection && sslCaBundlePath != null) {
            connection.sslSocketFactory = trustOnly(sslCaBundlePath).socketFactory
        }
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            authorizationHeader?.let { connection.setRequestProperty("Authorization", it) }
            appiCryptHeader?.let { connection.setRequestProperty("Signature", it) }
            connection.outputStream.use { it.write(data.toByteArray(Charsets.UTF_8)) }
            // Error responses are read from errorStream, so 4xx and 5xx bodies are returned
            // without an exception. A null stream yields an empty array.
            val body = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val out = ByteArrayOutputStream()
            body?.use { it.copyTo(out) }
            return out.toByteArray()
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect()
        }
    }

    private fun trustOnly(caBundlePath: String): SSLContext {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null) starts an empty store, so only the bundle's certificates are trusted, not the
        // system's.
        keyStore.load(null)
        FileInputStream(caBundlePath).use { input ->
            CertificateFactory.getInstance("X.509").generateCertificates(input)
                .forEachIndexed { index, certificate -> keyStore.setCertificateEntry("ca$index", certificate) }
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(keyStore)
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
    }
}
