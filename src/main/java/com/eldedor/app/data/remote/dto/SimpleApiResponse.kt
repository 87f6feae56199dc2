package com.eldedor.app.data.remote.dto

/**
 * data is typed Any?, so callers must check and cast its runtime type themselves.
 */
data class SimpleApiResponse(
    val success: Boolean,
    val data: Any? = null,
    val error: String? = null
)
