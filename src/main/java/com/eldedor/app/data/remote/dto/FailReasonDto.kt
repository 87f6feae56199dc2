package com.eldedor.app.data.remote.dto

/** Why a job's send failed. */
data class FailReasonDto(val reason: String)
