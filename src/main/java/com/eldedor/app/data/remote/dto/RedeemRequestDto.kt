package com.eldedor.app.data.remote.dto

/**
 * All three fields are required and non-null; points has no range check here.
 */
data class RedeemRequestDto(
    val points: Int,
    val phone: String,
    val operator: String
)
