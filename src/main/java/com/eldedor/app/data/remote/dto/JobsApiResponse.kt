package com.eldedor.app.data.remote.dto

/**
 * data and error are both nullable, so either may be absent whatever the success value.
 */
data class JobsApiResponse(
    val success: Boolean,
    val data: List<SmsJobDto>? = null,
    val error: String? = null
)
