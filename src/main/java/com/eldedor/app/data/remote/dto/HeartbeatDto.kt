package com.eldedor.app.data.remote.dto

/**
 * batteryLevel is a plain Int with no range check; the other three fields may be null, and
 * totalDelivered is null unless passed.
 */
data class HeartbeatDto(
    val batteryLevel: Int,
    val model: String,
    val simNumber: String?,
    val simOperator: String?,
    val totalDelivered: Long? = null
)
