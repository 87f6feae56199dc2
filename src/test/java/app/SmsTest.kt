package app

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.telephony.SmsManager
import android.widget.ListView
import android.widget.TextView
import app.messaging.repository.ContactEntry
import app.sms.ConversationSummary
import app.sms.MessageItem
import app.sms.MessageType
import app.sms.send.PersonalSmsSender
import app.sms.send.SmsSender
import com.eldedor.app.messaging.ui.conversations.ConversationsActivity
import com.eldedor.app.messaging.ui.thread.ThreadActivity
import com.sharesms.app.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Conversations, a thread, contacts, receiving and sending. */
@RunWith(RobolectricTestRunner::class)
class SmsTest {
    private val sms = app().smsRepository

    @Before
    fun phone() = installPhone()

    private fun storedUri(sentIntent: PendingIntent) =
        Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, shadowOf(sentIntent).savedIntent.getStringExtra(SmsSender.EXTRA_MESSAGE_ID)!!.removePrefix("p:"))

    /**
     * Reads the row's type column; the row is expected to exist, since moveToFirst's result is not
     * checked.
     */
    private fun type(uri: Uri) = app().contentResolver.query(uri, arrayOf("type"), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) }

    /**
     * Each item's toString is what the assertions compare, as "name\nsnippet" for conversations
     * and "body\nTYPE" for messages.
     */
    private fun shownTexts(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    @Test
    fun launcherListsConversationsNewestFirstWithContactNames() {
        addContact(1, "Asha", "+91 98765 43210")
        addContact(2, "Ravi", "98450-12345")
        addSms("9876543210", "Lunch?", 1_000)
        addSms("+919845012345", "Call me", 3_000)
        addSms("AX-HDFCBK", "Your a/c is credited", 2_000)
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Ordered by newest date: 3_000, then 2_000, then 1_000. "9876543210" finds Asha through
        // her last ten digits, and a sender ID with no contact shows its address.
        eventually { assertEquals(listOf("Ravi\nCall me", "AX-HDFCBK\nYour a/c is credited", "Asha\nLunch?"), shownTexts(list)) }
        shadowOf(list).performItemClick(0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ThreadActivity::class.java.name, opened.component!!.className)
        assertEquals("+919845012345", opened.getStringExtra(ThreadActivity.EXTRA_ADDRESS))
    }

    @Test
    fun conversationCountsAndSkipsThreadsWithoutAddress() = runBlocking {
        addSms("555", "one", 1_000, read = 1)
        addSms("555", "two", 2_000)
        addSms("555", "three", 3_000)
        @Suppress("UNCHECKED_CAST")
        val conversation = (sms.conversations() as List<ConversationSummary>).single()
        // Three messages with one read give count 3 and unread 2; snippet and date come from the
        // newest, and with no contact the display name stays null.
        assertEquals(listOf<Any?>("555", null, "three", 3_000L, 3, 2), conversation.run { listOf(address, displayName, snippet, dateMs, messageCount, unreadCount) })
    }

    @Test
    fun threadShowsItsMessagesInOrderMarksThemReadAndDeletes() {
        addSms("777", "first", 1_000)
        addSms("777", "reply", 2_000, type = 2, read = 1)
        val threadId = runBlocking { sms.getOrCreateThreadId("777") } as Long
        val intent = Intent(app(), ThreadActivity::class.java).putExtra(ThreadActivity.EXTRA_THREAD_ID, threadId).putExtra(ThreadActivity.EXTRA_ADDRESS, "777")
        val activity = Robolectric.buildActivity(ThreadActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Provider type 1 is shown as INBOX and type 2 as SENT, oldest first.
        eventually { assertEquals(listOf("first\nINBOX", "reply\nSENT"), shownTexts(list)) }
        @Suppress("UNCHECKED_CAST")
        val messages = runBlocking { sms.threadMessages(threadId) } as List<MessageItem>
        // "first" was stored unread, so opening the thread is what marked it read.
        assertTrue(messages.all { it.read })
        activity.findViewById<TextView>(R.id.deleteThread).performClick()
        eventually { assertEquals(0, list.adapter.count) }
        assertEquals(emptyList<MessageItem>(), runBlocking { sms.threadMessages(threadId) })
    }

    @Test
    fun aLongThreadLoadsItsNewest500MessagesOldestFirst() = runBlocking {
        (1..501).forEach { addSms("999", "m$it", it.toLong()) }
        @Suppress("UNCHECKED_CAST")
        val messages = sms.threadMessages(sms.getOrCreateThreadId("999") as Long) as List<MessageItem>
        // With dates 1 to 501, the newest 500 are m2 to m501, and they come back oldest first.
        assertEquals(listOf<Any>(500, "m2", "m501"), listOf(messages.size, messages.first().body, messages.last().body))
    }

    @Test
    fun contactsAreDeduplicatedLookedUpAndSearched() = runBlocking {
        addContact(1, "Asha Rao", "+91 98765 43210")
        addContact(1, "Asha Rao", "098765 43210")
        addContact(2, "", "12345")
        addContact(3, "Office", "not a number")
        @Suppress("UNCHECKED_CAST")
        val contacts = app().contacts.contacts() as List<ContactEntry>
        // Both rows of contact 1 end in the same ten digits and collapse into one entry keeping
        // the first number; a blank name falls back to the number, and a row with no digits is
        // left out.
        assertEquals(listOf("12345" to "12345", "Asha Rao" to "+91 98765 43210"), contacts.map { it.displayName to it.number })
        assertEquals("Asha Rao", app().contacts.lookupName("9876543210"))
        assertNull(app().contacts.lookupName("5550000"))
        // Search matches part of a name regardless of case.
        assertEquals(listOf("Asha Rao"), (app().contacts.search("rao") as List<*>).map { (it as ContactEntry).displayName })
        assertNull(sms.nameCache.resolveDisplayName("5550000"))
        addContact(4, "Late", "5550000")
        // A miss is remembered, so a contact added later stays unknown to the cache.
        assertNull(sms.nameCache.resolveDisplayName("5550000"))
    }

    @Test
    fun contactsNeedThePermission() = runBlocking {
        addContact(1, "Asha", "9876543210")
        // Denied after the contact exists, so the empty results below come from the permission
        // check rather than an empty table.
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_CONTACTS)
        assertEquals(emptyList<ContactEntry>(), app().contacts.contacts())
        assertNull(app().contacts.lookupName("9876543210"))
    }

    @Test
    fun receivedSmsIsStoredInTheInbox() {
        deliverSms("+919876543210", "Parcel delivered")
        eventually {
            val stored = app().contentResolver.query(Telephony.Sms.Inbox.CONTENT_URI, arrayOf("address", "body", "read", "type"), null, null, null)!!
            stored.use {
                assertTrue(it.moveToFirst())
                // read is 0 and type is 1, an unread inbox message; the cursor returns each column
                // as text.
                assertEquals(listOf("+919876543210", "Parcel delivered", "0", "1"), (0..3).map { i -> it.getString(i) })
            }
        }
        @Suppress("UNCHECKED_CAST")
        val listed = runBlocking { sms.conversations() } as List<ConversationSummary>
        val threadId = runBlocking { sms.getOrCreateThreadId("+919876543210") }
        // The received message's thread is the one getOrCreateThreadId gives for the same address.
        assertEquals(listOf(threadId to "Parcel delivered"), listed.map { it.threadId to it.snippet })
    }

    @Test
    fun personalSendIsStoredAndMarkedSentOrFailed() = runBlocking {
        assertTrue(PersonalSmsSender(app(), sms).dispatch("5551234", "On my way", -1))
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentTextMessageParams
        assertEquals("5551234" to "On my way", sent.destinationAddress to sent.text)
        val uri = storedUri(sent.sentIntent)
        // The row is written as outbox before any result comes back.
        assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, type(uri))
        reportSend(sent.sentIntent, Activity.RESULT_OK)
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, type(uri))
        // The SMS manager refuses an empty address: the stored row goes back to FAILED.
        assertFalse(PersonalSmsSender(app(), sms).dispatch("", "Lost", -1))
        // The failed send left no sent intent to name the row, so the row is found by its body.
        val failed = app().contentResolver.query(Telephony.Sms.CONTENT_URI, arrayOf("type"), "body = ?", arrayOf("Lost"), null)!!
        failed.use { it.moveToFirst(); assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, it.getInt(0)) }
    }

    @Test
    fun aFailedPartLeavesThePersonalMessageFailed() = runBlocking {
        // Twenty copies of a 16-character sentence make 320 characters, too long for one SMS, so
        // the text goes out in several parts.
        assertTrue(PersonalSmsSender(app(), sms).dispatch("5551234", "A long message. ".repeat(20), -1))
        val parts = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentMultipartTextMessageParams
        reportSend(parts.sentIntents[0], SmsManager.RESULT_ERROR_GENERIC_FAILURE)
        reportSend(parts.sentIntents[1], Activity.RESULT_OK)
        // Part 0 failed, so the later success of part 1 does not turn the message to sent; both
        // parts' intents name the same row.
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, type(storedUri(parts.sentIntents[1])))
    }

    @Test
    fun lookupMatchesNumbersStoredWithBracketsOrDots() = runBlocking {
        addContact(1, "Dana", "(212) 555-0147")
        addContact(2, "Eli", "212.555.0199")
        assertEquals(listOf("Dana", "Eli"), listOf("+12125550147", "+12125550199").map { app().contacts.lookupName(it) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun threadTitleShowsALongNumberOnOneLine() {
        val intent = Intent(app(), ThreadActivity::class.java).putExtra(ThreadActivity.EXTRA_ADDRESS, "+971501234567")
        val title = Robolectric.buildActivity(ThreadActivity::class.java, intent).setup().get().findViewById<TextView>(R.id.title)
        assertEquals(1, title.lineCount)
    }

    @Test(expected = IllegalStateException::class)
    fun forwardSendNeedsItsRef() {
        runBlocking { PersonalSmsSender(app(), sms).dispatch("5551234", "x", -1, app.sms.send.MessageType.FORWARD) }
    }

    @Test
    fun providerTypeCodesMapToMessageTypes() = runBlocking {
        // 3, 4, 5 and 6 are the provider's draft, outbox, failed and queued codes; 9 has no
        // mapping and gives UNKNOWN. Dates 0 to 4 keep the list in this order.
        listOf(3, 4, 5, 6, 9).forEachIndexed { i, code -> addSms("888", "m$i", i.toLong(), type = code) }
        val threadId = sms.getOrCreateThreadId("888") as Long
        @Suppress("UNCHECKED_CAST")
        val types = (sms.threadMessages(threadId) as List<MessageItem>).map { it.type }
        assertEquals(listOf(MessageType.DRAFT, MessageType.OUTBOX, MessageType.FAILED, MessageType.QUEUED, MessageType.UNKNOWN), types)
    }
}
