package app.messaging.rules

import android.util.Log
import androidx.core.content.edit
import app.bills.store.CategoryDefaults
import app.bills.store.Label
import app.bills.store.Rule
import app.bills.store.RuleAction
import app.bills.store.RuleCondition
import app.bills.store.RuleSpec
import app.prefs.AppPreferences
import com.eldedor.app.messaging.data.forward.ForwardingDatabase

/** A new system label: the Java constructor in the named form this file calls. */
private fun Label(name: String, color: String, isDefault: Boolean) = Label(0, System.currentTimeMillis(), name, color, isDefault)

/** A new rule action (ids 0, OTP messages excluded): the Java constructor in the named form this file calls. */
private fun RuleAction(actionType: String, actionValue: String?) = RuleAction(0, 0, actionType, actionValue, true)

/**
 * Seeds the default category labels and rules once, gated by a seed version
 * stored in preferences.
 *
 * Priority ordering: scam guard runs first, government last.
 */
class RuleSeeder(
    val db: ForwardingDatabase,
    val prefs: AppPreferences,
) {

    suspend fun seedDefaultRules() {
        val currentVersion = prefs.prefs.getInt(KEY_DEFAULT_RULES_SEED_VERSION, 0)
        // A stored version of 0 means never seeded. A version above the current one also skips
        // seeding.
        if (currentVersion >= CURRENT_SEED_VERSION) return

        // Step 1: Ensure all category labels exist, hold onto their IDs.
        val labelIds = mutableMapOf<String, Long>()
        for ((name, color) in CategoryDefaults.categories) {
            // Reusing a label by name keeps its stored color and isDefault flag rather than the
            // defaults.
            val existing = db.labels().getByName(name)
            val id = if (existing != null) {
                existing.id
            } else {
                db.labels().insert(Label(name = name, color = color, isDefault = true))
            }
            labelIds[name] = id
        }

        // Step 2: Seed rules — skip any whose name already exists.
        // This prevents duplicates on re-runs while still allowing version bumps
        // to add new rules without re-inserting old ones.
        val existingRuleNames = db.ruleEngine()
            .getAllRuleGraphs()
            .map { it.rule.ruleName }
            .toHashSet()

        val defaultRules = listOf(
            // Scam guard — highest priority, fires before anything else
            RuleSpec("Scam guard", 10,
                listOf(Pair("SENDER_TRUST", "DANGER")),
                listOf("Scam"), false),

            // OTP — label only
            RuleSpec("OTP", 20,
                listOf(Pair("CATEGORY", "OTP")),
                listOf("OTP"), false),

            // Bank / payment — label only
            RuleSpec("Bank & payments", 30,
                listOf(Pair("CATEGORY", "AMOUNT")),
                listOf("Bank"), false),

            // Bills / reminders — label + task stub
            RuleSpec("Bills & dues", 40,
                listOf(Pair("CATEGORY", "REMINDER")),
                listOf("Bills"), true),

            // Promotions — label only
            RuleSpec("Promotions", 50,
                listOf(Pair("CATEGORY", "PROMO")),
                listOf("Promotions"), false),

            // Government — sender category G
            RuleSpec("Government", 60,
                listOf(Pair("SENDER_CATEGORY", "G")),
                listOf("Government"), false),
        )

        for (spec in defaultRules) {
            // Matching is by name only. An existing rule with this name keeps its old priority,
            // conditions and actions even if its spec here changes.
            if (spec.name in existingRuleNames) continue
            val rule = Rule(spec.name, spec.priority)
            @Suppress("UNCHECKED_CAST")
            val conditions = (spec.conditions as List<Pair<String, String>>).map { (type, value) ->
                RuleCondition(type, value)
            }
            val actions = buildList {
                for (labelName in spec.labels) {
                    // A label name missing from labelIds is silently dropped, and the rule is
                    // still inserted with fewer actions.
                    labelIds[labelName]?.let { id ->
                        add(RuleAction(actionType = ACTION_ADD_LABEL, actionValue = id.toString()))
                    }
                }
                if (spec.createTask) {
                    // A task action carries no value, unlike label actions, which hold the label
                    // id as a string.
                    add(RuleAction(actionType = ACTION_CREATE_TASK, actionValue = null))
                }
            }
            db.ruleEngine().insertRuleGraph(rule, conditions, actions)
        }

        // Stored only after every label and rule is written, so a failure part way leaves the
        // version unset and the next run retries. The name checks then keep retried rows from
        // being duplicated.
        prefs.prefs.edit { putInt(KEY_DEFAULT_RULES_SEED_VERSION, CURRENT_SEED_VERSION) }
        Log.i(TAG, "Seeded ${CategoryDefaults.categories.size} labels + default rules (v$CURRENT_SEED_VERSION)")
    }

    companion object {
        private const val TAG = "RuleSeeder"
        private const val CURRENT_SEED_VERSION = 1
        private const val KEY_DEFAULT_RULES_SEED_VERSION = "default_rules_seed_version"
        private const val ACTION_ADD_LABEL = "ADD_LABEL"
        private const val ACTION_CREATE_TASK = "CREATE_TASK"
    }
}
