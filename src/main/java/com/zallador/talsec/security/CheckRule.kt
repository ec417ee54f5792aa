package com.zallador.talsec.security

data class CheckRule(
    val name: String,
    val value: Array<String>?,
)
