package com.eldedor.app.data.remote.dto

/**
 * Both fields are required non-null strings; this class does no format checking.
 */
data class WebLinkClaimDto(
    val sessionId: String,
    val nonce: String
)
