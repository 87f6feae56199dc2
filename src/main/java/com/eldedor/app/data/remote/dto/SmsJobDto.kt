package com.eldedor.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "_id" maps onto id, so renaming the property keeps the wire name. status is a
 * free-form string.
 */
data class SmsJobDto(
    @SerializedName("_id")
    val id: String,
    val recipient: String,
    val message: String,
    val status: String
)
