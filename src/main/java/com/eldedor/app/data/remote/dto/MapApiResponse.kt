package com.eldedor.app.data.remote.dto

/**
 * data is an untyped map; if Gson parses it, JSON numbers come back as Double.
 */
data class MapApiResponse(
    val success: Boolean,
    val data: Map<String, Any>? = null,
    val error: String? = null
)
