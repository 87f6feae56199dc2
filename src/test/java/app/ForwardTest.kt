package app

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.telephony.SmsManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.eldedor.app.messaging.data.forward.ForwardRule
import com.eldedor.app.messaging.forward.ForwardDispatchWorker
import com.eldedor.app.messaging.ui.contacts.ContactPickerActivity
import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity
import com.eldedor.app.messaging.ui.forward.ForwardQueueActivity
import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity
import com.eldedor.app.messaging.ui.forward.ForwardRulesActivity
import com.sharesms.app.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog as FrameworkDialog
import androidx.appcompat.app.AlertDialog

/** The forwarding-rule editor, the forward queue, and forward batches from received SMS. */
@RunWith(RobolectricTestRunner::class)
class ForwardTest {
    private val db = app().db

    @Before
    fun setUp() {
        installPhone()
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    private fun editor(ruleId: Long = 0) = Robolectric.buildActivity(
        ForwardRuleEditActivity::class.java,
        Intent(app(), ForwardRuleEditActivity::class.java).putExtra(ForwardRuleEditActivity.EXTRA_RULE_ID, ruleId),
    ).setup().get()

    private fun ForwardRuleEditActivity.fill(name: String = "Bank", consent: Boolean = true, numbers: List<String> = listOf("5550001", "5550002")) {
        binding.nameInput.setText(name)
        binding.senderModeSpinner.setSelection(1)
        binding.senderValueInput.setText("VK-BANKIN")
        binding.bodyModeSpinner.setSelection(1)
        binding.bodyValueInput.setText("OTP")
        binding.prefixInput.setText("Fwd")
        binding.includeSenderLineCheck.isChecked = true
        binding.includeOtpCheck.isChecked = true
        binding.cooldownSpinner.setSelection(1)
        binding.consentCheck.isChecked = consent
        numbers.forEachIndexed { i, number ->
            if (i > 0) binding.addNumberButton.performClick()
            manualNumberRows[i].numberInput.setText(number)
        }
    }

    private fun rules() = runBlocking { db.rules().all() }

    @Test
    fun newRuleSavesAtOnceWithATipAndLoadsBack() {
        val activity = editor()
        activity.fill()
        activity.binding.saveButton.performClick()
        assertEquals("Tip: set a screen lock to protect forwarding rules", ShadowToast.getTextOfLatestToast())
        eventually { assertTrue(activity.isFinishing) }
        val rule = rules().single()
        assertEquals(
            listOf<Any?>("Bank", true, "EQUALS", "VK-BANKIN", "CONTAINS", "OTP", "MANUAL", "5550001\n5550002", "Fwd", 15, true, true),
            rule.run { listOf(name, enabled, senderMode, senderValue, bodyMode, bodyValue, targetMode, manualNumbers, prefixText, cooldownMinutes, includeSenderLine, includeOtp) },
        )
        val again = editor(rule.id)
        eventually { assertEquals("Bank", again.binding.nameInput.text.toString()) }
        again.binding.run {
            assertEquals(listOf(1, 1, 1), listOf(senderModeSpinner.selectedItemPosition, bodyModeSpinner.selectedItemPosition, cooldownSpinner.selectedItemPosition))
            assertEquals(listOf("VK-BANKIN", "OTP", "Fwd"), listOf(senderValueInput, bodyValueInput, prefixInput).map { it.text.toString() })
            assertTrue(includeSenderLineCheck.isChecked && includeOtpCheck.isChecked && manualNumbersRadio.isChecked && enabledCheck.isChecked)
        }
        assertEquals(listOf("5550001", "5550002"), again.manualNumberRows.map { it.numberInput.text.toString() })
        // Saved again unchanged, the rule is updated, not copied.
        again.binding.consentCheck.isChecked = true
        again.binding.saveButton.performClick()
        eventually { assertTrue(again.isFinishing) }
        assertEquals(listOf(rule.id), rules().map { it.id })
    }

    @Test
    fun screenLockGuardsTheSave() {
        shadowOf(app().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val cancelled = editor()
        cancelled.fill()
        cancelled.binding.saveButton.performClick()
        val lock = shadowOf(cancelled).nextStartedActivityForResult
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", lock.intent.action)
        shadowOf(cancelled).receiveResult(lock.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Authentication cancelled — rule not saved", ShadowToast.getTextOfLatestToast())
        assertTrue(rules().isEmpty())
        val confirmed = editor()
        confirmed.fill()
        confirmed.binding.saveButton.performClick()
        shadowOf(confirmed).receiveResult(shadowOf(confirmed).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        eventually { assertEquals(listOf("Bank"), rules().map { it.name }) }
    }

    @Test
    fun invalidRulesAreNotSaved() {
        val activity = editor()
        activity.fill(name = " ")
        activity.binding.saveButton.performClick()
        assertEquals(app().getString(R.string.rule_need_name), ShadowToast.getTextOfLatestToast())
        activity.binding.nameInput.setText("Bank")
        activity.binding.consentCheck.isChecked = false
        activity.binding.saveButton.performClick()
        assertEquals(app().getString(R.string.rule_need_consent), ShadowToast.getTextOfLatestToast())
        activity.binding.consentCheck.isChecked = true
        activity.manualNumberRows.forEach { it.numberInput.setText("  ") }
        activity.binding.saveButton.performClick()
        assertEquals(app().getString(R.string.rule_need_targets), ShadowToast.getTextOfLatestToast())
        activity.binding.selectedContactsRadio.isChecked = true
        activity.binding.saveButton.performClick()
        assertEquals(app().getString(R.string.rule_need_targets), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(rules().isEmpty())
    }

    @Test
    fun pickedContactsAreKeptAndTheRuleDeletedAfterConfirming() {
        addContact(1, "Asha", "9876543210")
        addContact(2, "Ravi", "9845012345")
        val activity = editor()
        activity.fill(numbers = listOf(""))
        activity.binding.selectedContactsRadio.isChecked = true
        activity.binding.pickContactsButton.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ContactPickerActivity::class.java.name, pick.component!!.className)
        val picker = Robolectric.buildActivity(ContactPickerActivity::class.java, pick).setup().get()
        val list = picker.findViewById<ListView>(R.id.list)
        eventually { assertEquals(2, list.adapter.count) }
        list.setItemChecked(0, true)
        list.setItemChecked(1, true)
        picker.findViewById<View>(R.id.action).performClick()
        shadowOf(activity).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("2 selected", activity.binding.selectedCountText.text.toString())
        activity.binding.saveButton.performClick()
        eventually { assertTrue(activity.isFinishing) }
        val rule = rules().single()
        assertEquals(setOf("9876543210" to "Asha", "9845012345" to "Ravi"), runBlocking { db.rules().contactsFor(rule.id) }.map { it.number to it.displayName }.toSet())

        val again = editor(rule.id)
        eventually { assertEquals("2 selected", again.binding.selectedCountText.text.toString()) }
        val repick = Robolectric.buildActivity(ContactPickerActivity::class.java, run {
            again.binding.pickContactsButton.performClick()
            shadowOf(again).nextStartedActivityForResult.intent
        }).setup().get()
        eventually { assertEquals(2, repick.findViewById<ListView>(R.id.list).checkedItemCount) }
        again.binding.deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkDialog.BUTTON_POSITIVE).performClick()
        eventually { assertTrue(again.isFinishing) }
        assertTrue(rules().isEmpty())
        assertTrue(runBlocking { db.rules().contactsFor(rule.id) }.isEmpty())
    }

    @Test
    fun reopenedRuleShowsItsCooldownAndExpiryAsStored() {
        val id = runBlocking { db.rules().save(forwardRule(expiresAt = Long.MAX_VALUE)) }
        val activity = editor(id)
        eventually { assertEquals("VK rule", activity.binding.nameInput.text.toString()) }
        assertEquals(false to true, activity.binding.cooldownCheck.isChecked to activity.binding.expiryCheck.isChecked)
    }

    @Test
    fun rulesScreenOpensTheEditor() {
        val id = runBlocking { db.rules().save(forwardRule()) }
        val activity = Robolectric.buildActivity(ForwardRulesActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        eventually { assertEquals("VK rule (enabled)", list.adapter.getItem(0)) }
        activity.findViewById<View>(R.id.action).performClick()
        assertFalse(shadowOf(activity).nextStartedActivity.hasExtra(ForwardRuleEditActivity.EXTRA_RULE_ID))
        shadowOf(list).performItemClick(0)
        assertEquals(id, shadowOf(activity).nextStartedActivity.getLongExtra(ForwardRuleEditActivity.EXTRA_RULE_ID, 0))
    }

    private fun forwardRule(
        senderMode: String = "EQUALS",
        numbers: String = "5550001\n5550002",
        includeOtp: Boolean = false,
        cooldown: Boolean = false,
        expiresAt: Long = 0,
    ) = ForwardRule(0, "VK rule", true, senderMode, "VK-BANKIN", "ANY", null, "MANUAL", numbers, "Fwd", cooldown, 60, expiresAt > 0, expiresAt, true, includeOtp)

    private fun batches() = runBlocking { db.batches().recent(50) }

    private fun sendWork() = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("forward_dispatch").get()

    @Test
    fun matchingSmsMakesABatchThatTheWorkerSends() {
        runBlocking { db.rules().save(forwardRule()) }
        deliverSms("VK-BANKIN", "Salary credited")
        eventually { assertEquals(listOf(WorkInfo.State.SUCCEEDED), sendWork().map { it.state }) }
        val batch = batches().single()
        assertEquals(listOf<Any>("VK rule", "VK-BANKIN", "Fwd\nFrom: VK-BANKIN\nSalary credited", 2, "DONE"), batch.run { listOf(ruleName, sourceAddress, text, totalTargets, status) })
        assertEquals(2 to 0, runBlocking { db.targets().sentInBatch(batch.id) to db.targets().pendingInBatch(batch.id) })
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentTextMessageParams
        assertEquals("5550002" to batch.text, sent.destinationAddress to sent.text)

        val queue = Robolectric.buildActivity(ForwardQueueActivity::class.java).setup().get()
        val list = queue.binding.batchList
        eventually { assertEquals(1, list.adapter!!.itemCount) }
        val row = list.adapter!!.let { it.createViewHolder(list, 0).also { holder -> (it as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 0) } }.itemView
        assertEquals("2 of 2 sent", row.findViewById<TextView>(R.id.tvBatchProgress).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnCancelBatch).visibility)
        assertEquals(View.GONE, queue.binding.emptyView.visibility)
    }

    @Test
    fun failureReportLeavesTheForwardForRetry() {
        runBlocking { db.rules().save(forwardRule(numbers = "5550001")) }
        deliverSms("VK-BANKIN", "Salary credited")
        eventually { assertEquals(listOf(WorkInfo.State.SUCCEEDED), sendWork().map { it.state }) }
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentTextMessageParams
        reportSend(sent.sentIntent, SmsManager.RESULT_ERROR_NO_SERVICE)
        eventually { assertEquals(1, shadowOf(app().getSystemService(NotificationManager::class.java)).allNotifications.size) }
        assertEquals("FAILED", batches().single().status)
        assertEquals(0 to 1, runBlocking { batches().single().id.let { db.targets().sentInBatch(it) to db.targets().pendingInBatch(it) } })
    }

    @Test
    fun otherSendersOtpCooldownAndExpiryMakeNoBatch() {
        runBlocking {
            db.rules().save(forwardRule())
            db.rules().save(forwardRule(senderMode = "CONTAINS", cooldown = true).copy(name = "Cooldown", senderValue = "BANK"))
            db.rules().save(forwardRule(expiresAt = 1).copy(name = "Expired"))
        }
        deliverSms("AD-SHOPPY", "Sale today")
        deliverSms("VK-BANKIN", "Your OTP is 482913")
        deliverSms("VK-BANKIN", "Salary credited")
        eventually { assertEquals(listOf("Cooldown", "VK rule"), batches().map { it.ruleName }.sorted()) }
        deliverSms("VK-BANKIN", "Bonus credited")
        eventually { assertEquals(listOf("Cooldown", "VK rule", "VK rule"), batches().map { it.ruleName }.sorted()) }
        assertEquals(listOf("Salary credited"), batches().filter { it.ruleName == "Cooldown" }.map { it.text.lines().last() })
    }

    @Test
    fun failedSendIsLeftForRetryAndTheConfirmScreenCancelsOrRetries() {
        runBlocking { db.rules().save(forwardRule(numbers = "5550001\n")) }
        runBlocking { db.rules().save(forwardRule(numbers = "\n ").copy(name = "Blank", senderMode = "ANY")) }
        deliverSms("VK-BANKIN", "Salary credited")
        eventually { assertEquals(listOf(WorkInfo.State.SUCCEEDED), sendWork().map { it.state }) }
        assertEquals(listOf("DONE"), batches().map { it.status })
        runBlocking { db.batches().create(0, "Broken", "VK-BANKIN", "x", listOf("", "5550003"), Long.MAX_VALUE - 1) }
        WorkManager.getInstance(app()).enqueue(OneTimeWorkRequestBuilder<ForwardDispatchWorker>().build())
        eventually { assertEquals("FAILED", batches().first().status) }
        val failed = batches().first()
        val notifications = shadowOf(app().getSystemService(NotificationManager::class.java))
        eventually { assertEquals(1, notifications.allNotifications.size) }
        assertEquals(1 to 1, runBlocking { db.targets().sentInBatch(failed.id) to db.targets().pendingInBatch(failed.id) })

        val queue = Robolectric.buildActivity(ForwardQueueActivity::class.java).setup().get()
        val list = queue.binding.batchList
        eventually { assertEquals(2, list.adapter!!.itemCount) }
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }
        holder.itemView.findViewById<View>(R.id.btnCancelBatch).performClick()
        val confirm = shadowOf(queue).nextStartedActivity
        assertEquals(failed.id, confirm.getLongExtra(ForwardConfirmActivity.EXTRA_BATCH_ID, 0))

        // Retry, with the bad number mended: the batch goes PENDING, the work runs and sends it.
        db.openHelper.writableDatabase.execSQL("UPDATE forward_targets SET number = '5550004' WHERE number = ''")
        val retry = Robolectric.buildActivity(ForwardConfirmActivity::class.java, confirm).setup().get()
        retry.findViewById<View>(R.id.retryBatch).performClick()
        eventually { assertEquals("DONE", runBlocking { db.batches().byId(failed.id) }!!.status) }
        assertTrue(retry.isFinishing)
        eventually { assertEquals(0, notifications.allNotifications.size) }

        runBlocking { db.batches().create(0, "Broken", "VK-BANKIN", "x", listOf(""), Long.MAX_VALUE) }
        WorkManager.getInstance(app()).enqueue(OneTimeWorkRequestBuilder<ForwardDispatchWorker>().build())
        eventually { assertEquals("FAILED", batches().first().status) }
        val cancel = Robolectric.buildActivity(ForwardConfirmActivity::class.java, confirm.putExtra(ForwardConfirmActivity.EXTRA_BATCH_ID, batches().first().id)).setup().get()
        cancel.findViewById<View>(R.id.cancelBatch).performClick()
        eventually { assertEquals("CANCELLED", batches().first().status) }
        assertEquals(0, runBlocking { db.targets().pendingInBatch(batches().first().id) })
        eventually { assertEquals(0, notifications.allNotifications.size) }
    }

    @Test
    fun emptyQueueShowsTheEmptyView() {
        val queue = Robolectric.buildActivity(ForwardQueueActivity::class.java).setup().get()
        eventually { assertEquals(View.VISIBLE, queue.binding.emptyView.visibility) }
    }
}
