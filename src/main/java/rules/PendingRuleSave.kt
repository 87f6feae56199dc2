package rules

import androidx.lifecycle.lifecycleScope
import com.eldedor.app.messaging.data.forward.ForwardRule
import com.eldedor.app.messaging.data.forward.ForwardRuleContact
import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity
import kotlinx.coroutines.launch

/** A rule ready to save, now or after the screen lock: saves it with its picked contacts and closes the editor. */
class PendingRuleSave(
    private val activity: ForwardRuleEditActivity,
    private val rule: ForwardRule,
    private val destinationMode: String,
    /** Which save this is: 2, the rule editor's. */
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            val rules = activity.database.rules()
            val id = rules.save(rule)
            rules.clearContacts(id)
            if (destinationMode == "SELECTED_CONTACTS") {
                activity.selectedContacts.forEach { (number, name) -> rules.addContact(ForwardRuleContact(id, number, name)) }
            }
            activity.finish()
        }
    }
}
