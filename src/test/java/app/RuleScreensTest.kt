package app

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.eldedor.app.messaging.ui.dues.DuesActivity
import com.eldedor.app.messaging.ui.rules.CreateRuleActivity
import com.sharesms.app.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The dues screen and the create-rule screen. */
@RunWith(RobolectricTestRunner::class)
class RuleScreensTest {
    private val db = app().db

    @Before
    fun seeded() = runBlocking {
        installPhone()
        app().seeding.join()
    }

    @Test
    fun duesScreenMarksDoneReopensAndSnoozes() {
        val ids = runBlocking {
            listOf(task("Card bill", 1_000L, 1499.0), task("Rent", 2_000L), task("Insurance", null)).map { db.tasks().insert(it) }
        }
        val activity = Robolectric.buildActivity(DuesActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Builds a new row view on each call, so a read made after a tap shows the adapter's
        // current data rather than an old view.
        fun row(i: Int) = list.adapter.getView(i, null, list)
        fun details(i: Int) = row(i).findViewById<TextView>(R.id.taskDetails).text.toString()
        eventually { assertEquals(3, list.adapter.count) }
        // A task with no due date is listed first and the dated ones follow by due time, so Card
        // bill is row 1 and Rent row 2.
        assertEquals("Insurance", row(0).findViewById<TextView>(R.id.taskTitle).text)
        // A due time of 1_000 ms after the epoch formats as 01 Jan 1970, and the amount 1499.0 is
        // shown with two decimals.
        assertEquals("₹1499.00 · due 01 Jan 1970 · OPEN", details(1))
        row(1).findViewById<TextView>(R.id.markDone).performClick()
        eventually { assertEquals("₹1499.00 · due 01 Jan 1970 · DONE", details(1)) }
        // ids follows the insert order, so ids[0] is Card bill, the task on row 1.
        assertEquals("DONE", runBlocking { db.tasks().byId(ids[0]) }!!.status)
        row(1).findViewById<TextView>(R.id.reopen).performClick()
        eventually { assertEquals("OPEN", runBlocking { db.tasks().byId(ids[0]) }!!.status) }
        // Taken before the tap, so the one-day lower bound checked below holds however long the
        // snooze takes.
        val before = System.currentTimeMillis()
        row(2).findViewById<TextView>(R.id.snooze).performClick()
        eventually { assertEquals("Rent", list.adapter.getView(2, null, list).findViewById<TextView>(R.id.taskTitle).text) }
        eventually { assertTrue(runBlocking { db.tasks().byId(ids[1]) }!!.dueAt!! >= before + 86_400_000L) }
    }

    private fun createRule(choose: CreateRuleActivity.() -> Unit): CreateRuleActivity {
        val intent = Intent(app(), CreateRuleActivity::class.java).putExtra(CreateRuleActivity.EXTRA_ADDRESS, "AX-HDFCBK")
        val activity = Robolectric.buildActivity(CreateRuleActivity::class.java, intent).setup().get()
        // The spinner's choices come from the loaded labels, so picking waits until all six are
        // there.
        eventually { assertEquals(6, activity.labels.size) }
        activity.choose()
        activity.binding.saveButton.performClick()
        return activity
    }

    /**
     * single fails on zero or on two matching rules, so a test that saves twice must delete the
     * first rule in between.
     */
    private fun savedRule() = runBlocking { db.ruleEngine().getAllRuleGraphs() }.single { it.rule.ruleName == "From AX-HDFCBK" }

    @Test
    fun createRuleMutesTheSender() {
        val activity = createRule { binding.muteRadio.isChecked = true }
        eventually { assertTrue(activity.isFinishing) }
        val graph = savedRule()
        assertEquals(listOf("SENDER_ID" to "AX-HDFCBK"), graph.conditions.map { it.type to it.value })
        assertEquals(listOf("MUTE" to null), graph.actions.map { it.type to it.value })
    }

    @Test
    fun createRulePinsOrLabels() {
        createRule { binding.pinRadio.isChecked = true }
        eventually { assertEquals(listOf("PIN"), savedRule().actions.map { it.type }) }
        runBlocking { db.ruleEngine().deleteRule(savedRule().rule.ruleId) }
        createRule {
            binding.radioGroup.check(R.id.labelRadio)
            binding.labelSpinner.setSelection(labels.indexOfFirst { it.name == "Bills" })
        }
        val bills = runBlocking { db.labels().getByName("Bills") }!!
        // The label action stores the label's id as text, not its name.
        eventually { assertEquals(listOf("ADD_LABEL" to bills.id.toString()), savedRule().actions.map { it.type to it.value }) }
    }

    @Test
    fun createRuleWithNoLabelToPickSavesNothing() {
        val activity = createRule {
            // Clearing the loaded labels leaves nothing to select, so the save shows a toast and
            // the activity stays open until closeButton finishes it.
            labels = emptyList()
            binding.radioGroup.check(R.id.labelRadio)
        }
        assertEquals("Pick a label", ShadowToast.getTextOfLatestToast())
        activity.binding.closeButton.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(runBlocking { db.ruleEngine().getAllRuleGraphs() }.none { it.rule.ruleName == "From AX-HDFCBK" })
    }
}
