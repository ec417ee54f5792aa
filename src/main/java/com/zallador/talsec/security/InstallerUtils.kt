package com.zallador.talsec.security

import android.content.Context
import android.util.Pair
import com.zallador.talsec_security.security.Natives
import java.security.cert.X509Certificate

/**
 * Utils class for retrieving information about signing of installed package and its installer.
 */
object InstallerUtils {

    /**
     * Get the package signing certificate.
     *
     * @param context Android application context.
     * @param appHashes App hashes passed to the native check.
     * @return Pair of a string value and the X509Certificate.
     */
    @JvmStatic
    fun getSigningCertificate(
        context: Context,
        appHashes: Array<String>,
    ): Pair<String, X509Certificate>? = Natives.a(context, appHashes)

    /**
     * Get package name of installer from allow list.
     *
     * @param context Android application context.
     * @param allowedPkgNames Allowed installer package names.
     * @return Package name of the installer.
     */
    @JvmStatic
    fun getInstallerPackage(context: Context, allowedPkgNames: Array<String>): String? {
        return Natives.b(context, allowedPkgNames)
    }

    /**
     * Get the installer store for an installation.
     *
     * @param context Android application context.
     * @param allowedStores Allowed store IDs.
     * @return Store ID of the installer.
     */
    @JvmStatic
    fun getInstallerStore(context: Context, allowedStores: Array<String>): String? {
        return Natives.c(context, allowedStores)
    }
}
