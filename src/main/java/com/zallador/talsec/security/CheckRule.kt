/*
 * Pairs a file path with an optional array of allowed values.
 */
package com.zallador.talsec.security

data class CheckRule(
    @JvmField val filePath: String,
    @JvmField val allowedValues: Array<String>?,
)
