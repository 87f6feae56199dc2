package app

import android.Manifest
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Telephony
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.android.internal.telephony.GsmAlphabet
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.receiver.SmsReceiver
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony
import stubs.ContactsProviderStub
import stubs.SmsProviderStub

/** The app under test. */
fun app(): MessagingApplication = ApplicationProvider.getApplicationContext()

/** Retries the check, running the main looper between tries, until it passes or 10 s have gone; then its last failure. */
fun eventually(check: () -> Unit) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        try {
            check()
            return
        } catch (failure: Throwable) {
            if (System.currentTimeMillis() > end) throw failure
            Thread.sleep(20)
        }
    }
}

/**
 * The SMS and contacts stand-ins, with this app as the default SMS app allowed to read contacts; and view
 * models made with this test's application, not the one a static factory kept from an earlier test.
 */
fun installPhone() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").run {
        isAccessible = true
        set(null, null)
    }
    SmsProviderStub.install()
    ContactsProviderStub.install()
    ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().packageName)
    shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS)
}

fun addSms(address: String, body: String, date: Long, type: Int = 1, read: Int = 0): Uri = app().contentResolver.insert(
    Telephony.Sms.CONTENT_URI,
    ContentValues().apply {
        put("address", address)
        put("body", body)
        put("date", date)
        put("type", type)
        put("read", read)
    },
)!!

fun addContact(id: Long, name: String, number: String) {
    app().contentResolver.insert(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        ContentValues().apply {
            put("contact_id", id)
            put("display_name", name)
            put("data1", number)
        },
    )
}

/** Delivers an SMS to the app's receiver as the phone would: a 3GPP SMS-DELIVER PDU. */
fun deliverSms(sender: String, body: String) {
    val address = if (sender.all { it.isDigit() || it == '+' }) {
        val digits = sender.removePrefix("+")
        val swapped = (if (digits.length % 2 == 1) digits + "F" else digits).chunked(2).map { (it[1].toString() + it[0]).toInt(16).toByte() }
        byteArrayOf(digits.length.toByte(), if (sender.startsWith("+")) 0x91.toByte() else 0x81.toByte()) + swapped
    } else {
        val packed = GsmAlphabet.stringToGsm7BitPacked(sender)
        byteArrayOf(((sender.length * 7 + 3) / 4).toByte(), 0xD0.toByte()) + packed.copyOfRange(1, packed.size)
    }
    val text = body.toByteArray(Charsets.UTF_16BE)
    val pdu = byteArrayOf(0, 4) + address + byteArrayOf(0, 8, 0x52, 0x10, 0x61, 0x21, 0x43, 0x65, 0) + byteArrayOf(text.size.toByte()) + text
    app().sendBroadcast(
        Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setClass(app(), SmsReceiver::class.java)
            .putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp"),
    )
    shadowOf(Looper.getMainLooper()).idle()
}

/** Reports a send through its sent intent as the SMS manager does, with the given result code. */
fun reportSend(sentIntent: PendingIntent, resultCode: Int) {
    app().sendOrderedBroadcast(shadowOf(sentIntent).savedIntent, null, null, null, resultCode, null, null)
    shadowOf(Looper.getMainLooper()).idle()
}
