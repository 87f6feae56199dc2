/*
 * Runs Robolectric tests on the app's database. They cover default seeding, rule graphs with their
 * conditions, actions and trigger counts, batched graph loading, task status and snooze updates,
 * and label lookups. Tests that depend on the default rows first join the app's seeding job.
 */
package app

import app.bills.store.Label
import app.bills.store.Rule
import app.bills.store.RuleAction
import app.bills.store.RuleCondition
import app.bills.store.Task
import app.messaging.rules.RuleSeeder
import app.prefs.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Seeding, the rule engine, tasks and labels. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val db = app().db

    @Test
    fun seedsTheDefaultLabelsAndRulesOnce() = runBlocking {
        // Joining first stops the explicit seed calls below from racing the one started at app
        // launch.
        app().seeding.join()
        RuleSeeder(db, AppPreferences(app())).seedDefaultRules()
        // A lost seed version re-runs the seeding; the name checks keep it from duplicating rows.
        AppPreferences(app()).prefs.edit().clear().commit()
        RuleSeeder(db, AppPreferences(app())).seedDefaultRules()
        // Labels come back sorted by name, and there are exactly six, so seeding three times added
        // no duplicates.
        assertEquals(listOf("Bank", "Bills", "Government", "OTP", "Promotions", "Scam"), db.labels().all().map { it.name })
        val graphs = db.ruleEngine().getAllRuleGraphs()
        // The rule order checked here is the order getAllRuleGraphs returns.
        assertEquals(listOf("Scam guard", "OTP", "Bank & payments", "Bills & dues", "Promotions", "Government"), graphs.map { it.rule.ruleName })
        val bills = graphs.first { it.rule.ruleName == "Bills & dues" }
        assertEquals(listOf("CATEGORY" to "REMINDER"), bills.conditions.map { it.type to it.value })
        val billsLabel = db.labels().getByName("Bills")!!.id.toString()
        // The ADD_LABEL value is the Bills label's id as a string, and CREATE_TASK has no value.
        assertEquals(listOf("ADD_LABEL" to billsLabel, "CREATE_TASK" to null), bills.actions.map { it.type to it.value })
    }

    @Test
    fun storesRuleGraphs() = runBlocking {
        val rule = Rule("Salary", 5)
        // The two-argument condition gets op EQUALS and caseSensitive false, as checked below.
        db.ruleEngine().insertRuleGraph(
            rule,
            listOf(RuleCondition("SENDER_ID", "AX-HDFCBK"), RuleCondition(0, 0, "BODY", "CONTAINS", "salary", true)),
            listOf(RuleAction(17, "ADD_LABEL", "3"), RuleAction(25, "PIN", "ignored")),
        )
        val graph = db.ruleEngine().getAllRuleGraphs().single { it.rule.ruleName == "Salary" }
        val id = graph.rule.ruleId
        // Both conditions end up with the new rule's id, whatever ids they were built with.
        assertEquals(listOf(id, id), graph.conditions.map { it.ruleId })
        assertEquals(listOf("EQUALS" to false, "CONTAINS" to true), graph.conditions.map { it.op to it.caseSensitive })
        // The PIN action's "ignored" value is stored as null.
        assertEquals(listOf("3", null), graph.actions.map { it.value })
        db.ruleEngine().recordTrigger(id, 1234L)
        val triggered = db.ruleEngine().getEnabledRuleGraphs().single { it.rule.ruleId == id }.rule
        // One recordTrigger sets lastTriggeredAt to 1234 and raises matchedCount from 0 to 1.
        assertEquals(1234L to 1, triggered.lastTriggeredAt to triggered.matchedCount)
        db.ruleEngine().deleteActions(id)
        assertTrue(db.ruleEngine().getAllRuleGraphs().single { it.rule.ruleId == id }.actions.isEmpty())
        db.ruleEngine().deleteRule(id)
        assertTrue(db.ruleEngine().getAllRuleGraphs().none { it.rule.ruleId == id })
        // A raw count shows that deleting the rule also removed its conditions.
        val left = db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM rule_conditions WHERE ruleId = ?", arrayOf(id))
        left.use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun loadsRuleGraphsPastTheBindLimitInBatches() = runBlocking {
        app().seeding.join()
        // A thousand rules means more ids than a 999-parameter bind limit allows, so graph loading
        // has to query in batches.
        repeat(1000) { db.ruleEngine().insertRuleGraph(Rule("Rule $it", 1000 + it), listOf(RuleCondition("SENDER_ID", "S$it")), emptyList()) }
        val graphs = db.ruleEngine().getAllRuleGraphs().filter { it.rule.ruleName.startsWith("Rule ") }
        assertEquals(1000, graphs.size)
        // Each rule still gets only its own condition, so the batches do not mix rows.
        assertTrue(graphs.all { it.conditions.single().value == "S" + it.rule.ruleName.removePrefix("Rule ") })
    }

    @Test
    fun tasksAndLabels() = runBlocking {
        val id = db.tasks().insert(task("Card bill", dueAt = 1_000L))
        db.tasks().setStatus("DONE", 77L, 2_000L, id)
        assertEquals("DONE" to 77L, db.tasks().byId(id)!!.let { it.status to it.completedByMessageId })
        // Reopening with null clears the completing message id before the snooze.
        db.tasks().setStatus("OPEN", null, 3_000L, id)
        db.tasks().snooze(90_000L, 4_000L, id)
        val snoozed = db.tasks().byId(id)!!
        assertEquals(listOf<Any?>("OPEN", null, 90_000L, 4_000L), listOf(snoozed.status, snoozed.completedByMessageId, snoozed.dueAt, snoozed.updatedAt))
        assertNull(db.tasks().byId(id + 1))
        // An id of 0 lets the database assign one, and the stored label equals the input with that
        // id.
        val labelId = db.labels().insert(Label(0, 5L, "Travel", "#123456", false))
        assertEquals(Label(labelId, 5L, "Travel", "#123456", false), db.labels().getByName("Travel"))
        // Lookup by name is case-sensitive.
        assertNull(db.labels().getByName("travel"))
    }
}

/**
 * Builds a test Task from 21 positional values; only the title, dueAt and amount vary between
 * calls.
 */
fun task(title: String, dueAt: Long?, amount: Double? = null) = Task(
    0, title, "BILL", "OPEN", null, null, amount, null, dueAt, null, null, false, null, null, 0.5f, false, "", null, null, 1L, 1L,
)
