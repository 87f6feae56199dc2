package com.eldedor.app.data.remote.dto

/**
 * Each entry is an untyped map; if Gson parses it, JSON numbers come back as Double.
 */
data class ListMapApiResponse(
    val success: Boolean,
    val data: List<Map<String, Any>>? = null,
    val error: String? = null
)
