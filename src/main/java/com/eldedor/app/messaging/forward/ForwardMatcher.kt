package com.eldedor.app.messaging.forward

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.bills.store.MessageClassifier
import app.messaging.repository.ContactEntry
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.data.forward.ForwardRule

/** Makes a forward batch for each enabled rule a received SMS matches, and enqueues the dispatch work. */
class ForwardMatcher(private val app: MessagingApplication) {
    suspend fun onSms(address: String, body: String, receivedAt: Long) {
        var made = false
        for (rule in app.db.rules().all()) {
            if (!matches(rule, address, body, receivedAt)) continue
            val numbers = targets(rule)
            if (numbers.isEmpty()) continue
            app.db.batches().create(rule.id, rule.name, address, compose(rule, address, body), numbers, receivedAt)
            made = true
        }
        if (made) {
            WorkManager.getInstance(app).enqueueUniqueWork(
                "forward_dispatch",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                OneTimeWorkRequestBuilder<ForwardDispatchWorker>().build(),
            )
        }
    }

    private suspend fun matches(rule: ForwardRule, address: String, body: String, receivedAt: Long): Boolean {
        if (!rule.enabled || (rule.expiryEnabled && receivedAt >= rule.expiresAt)) return false
        if (!rule.includeOtp && MessageClassifier.isOtpMessage(body)) return false
        if (!matches(rule.senderMode, rule.senderValue, address) || !matches(rule.bodyMode, rule.bodyValue, body)) return false
        val last = if (rule.cooldownEnabled) app.db.batches().lastCreatedAt(rule.id) else null
        return last == null || receivedAt - last >= rule.cooldownMinutes * 60_000L
    }

    private fun matches(mode: String, value: String?, text: String) = value == null || when (mode) {
        "EQUALS" -> text.equals(value, ignoreCase = true)
        "CONTAINS" -> text.contains(value, ignoreCase = true)
        "STARTS_WITH" -> text.startsWith(value, ignoreCase = true)
        else -> true
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun targets(rule: ForwardRule): List<String> = when (rule.targetMode) {
        "ALL_CONTACTS" -> (app.contacts.contacts() as List<ContactEntry>).map { it.number }
        "SELECTED_CONTACTS" -> app.db.rules().contactsFor(rule.id).map { it.number }
        else -> rule.manualNumbers.orEmpty().lines().filter { it.isNotBlank() }
    }

    /** The rule's prefix, the sender line where set, then the message. */
    private fun compose(rule: ForwardRule, address: String, body: String) =
        listOfNotNull(rule.prefixText, if (rule.includeSenderLine) "From: $address" else null, body).joinToString("\n")
}
