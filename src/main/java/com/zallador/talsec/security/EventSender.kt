package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

/**
 * Class containing method for sending event to external API.
 */
object EventSender {
    /**
     * Send request to External API
     * @param data Data to be sent.
     * @return a response body.
     */
    @JvmStatic
    fun sendRequest(
        data: String,
        endpointUrl: String?,
        authorizationHeader: String?,
        appiCryptHeader: String?,
        sslCaBundlePath: String?,
    ): ByteArray = Natives.a(data, endpointUrl, authorizationHeader, appiCryptHeader, sslCaBundlePath)
}
