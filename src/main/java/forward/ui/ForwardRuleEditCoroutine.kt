package forward.ui

import android.view.View
import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity

// Suspend body for the rule editor: mode 0 deletes the rule (its contacts, its batches, then the rule itself)
// and finishes; any other mode loads the existing rule into the form, including its target contacts or
// manual number rows.
internal class ForwardRuleEditCoroutine(
    private val mode: Int,
    private val activity: ForwardRuleEditActivity,
) {

    suspend fun run() {
        when (mode) {
            0 -> {
                val id = activity.ruleId
                // The contacts and batches go before the rule, so no rows are left pointing at the
                // deleted id.
                activity.database.rules().clearContacts(id)
                activity.database.batches().deleteForRule(id)
                activity.database.rules().delete(id)
                activity.finish()
            }
            else -> {
                // If the rule is not found, the form stays as it is.
                val rule = activity.database.rules().byId(activity.ruleId) ?: return
                val binding = activity.binding
                binding.nameInput.setText(rule.name)
                binding.enabledCheck.isChecked = rule.enabled
                // Spinner positions must match these strings. Any other value, null included,
                // selects position 0.
                binding.senderModeSpinner.setSelection(
                    when (rule.senderMode) {
                        "EQUALS" -> 1
                        "CONTAINS" -> 2
                        else -> 0
                    },
                )
                // Null optional fields show as empty text.
                binding.senderValueInput.setText(rule.senderValue ?: "")
                binding.bodyModeSpinner.setSelection(
                    when (rule.bodyMode) {
                        "CONTAINS" -> 1
                        "STARTS_WITH" -> 2
                        else -> 0
                    },
                )
                binding.bodyValueInput.setText(rule.bodyValue ?: "")
                binding.prefixInput.setText(rule.prefixText ?: "")
                binding.includeSenderLineCheck.isChecked = rule.includeSenderLine
                binding.includeOtpCheck.isChecked = rule.includeOtp
                // indexOf gives -1 when the stored minutes are not one of the choices, so the
                // first entry is used.
                val cooldownIndex = activity.cooldownValuesMinutes.indexOf(rule.cooldownMinutes)
                binding.cooldownSpinner.setSelection(if (cooldownIndex < 0) 0 else cooldownIndex)
                binding.cooldownCheck.isChecked = rule.cooldownEnabled
                binding.expiryCheck.isChecked = rule.expiryEnabled
                binding.targetSection.visibility = View.VISIBLE
                when (rule.targetMode) {
                    "ALL_CONTACTS" -> binding.allContactsRadio.isChecked = true
                    "SELECTED_CONTACTS" -> {
                        binding.selectedContactsRadio.isChecked = true
                        for (contact in activity.database.rules().contactsFor(activity.ruleId)) {
                            // Keyed by number, so a repeated number keeps the last display name. A
                            // null name is stored as "".
                            activity.selectedContacts[contact.number] = contact.displayName ?: ""
                        }
                        activity.updateSelectedCount()
                    }
                    else -> {
                        binding.manualNumbersRadio.isChecked = true
                        // Manual numbers are stored one per line, and blank lines are skipped.
                        for (line in (rule.manualNumbers ?: "").split('\n').filter { !it.isBlank() }) {
                            activity.addManualNumberRow(line)
                        }
                        // Keep at least one empty row to type into.
                        if (activity.manualNumberRows.isEmpty()) {
                            activity.addManualNumberRow("")
                        }
                    }
                }
            }
        }
    }
}
