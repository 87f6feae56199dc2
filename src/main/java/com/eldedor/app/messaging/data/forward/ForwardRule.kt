package com.eldedor.app.messaging.data.forward

/**
 * A forwarding rule: which received messages it matches (sender and body modes and values, OTP or not),
 * where it sends them (all contacts, selected contacts or manual numbers, one per line), and how.
 */
data class ForwardRule(
    val id: Long,
    val name: String,
    val enabled: Boolean,
    val senderMode: String,
    val senderValue: String?,
    val bodyMode: String,
    val bodyValue: String?,
    val targetMode: String,
    val manualNumbers: String?,
    val prefixText: String?,
    val cooldownEnabled: Boolean,
    val cooldownMinutes: Int,
    val expiryEnabled: Boolean,
    val expiresAt: Long,
    val includeSenderLine: Boolean,
    val includeOtp: Boolean,
)

/** A contact a SELECTED_CONTACTS rule forwards to. */
data class ForwardRuleContact(val ruleId: Long, val number: String, val displayName: String?)

/** One received message being forwarded by a rule: text is what each target is sent. */
data class ForwardBatch(
    val id: Long,
    val ruleId: Long,
    val ruleName: String,
    val sourceAddress: String,
    val text: String,
    val totalTargets: Int,
    val status: String,
    val createdAt: Long,
)

/** One number of a batch, PENDING until it is SENT, FAILED or CANCELLED. */
data class ForwardTarget(val id: Long, val batchId: Long, val number: String, val status: String)
