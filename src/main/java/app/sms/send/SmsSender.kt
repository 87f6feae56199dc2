package app.sms.send

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import android.util.Log

/** Hands a text to the SMS manager of the given subscription, with sent and delivered intents to resultClass. */
object SmsSender {
    const val EXTRA_MESSAGE_ID = "message_id"

    /** False when the SMS manager refuses the text. */
    fun sendSms(
        context: Context,
        phoneNumber: String,
        message: String,
        messageId: String,
        subscriptionId: Int,
        resultClass: Class<*>,
        sentAction: String,
        deliveredAction: String,
        baseRequestCode: Int,
    ): Boolean = try {
        @Suppress("DEPRECATION")
        val manager = SmsManager.getSmsManagerForSubscriptionId(
            if (subscriptionId >= 0) subscriptionId else SmsManager.getDefaultSmsSubscriptionId(),
        )
        val parts = manager.divideMessage(message)
        fun result(action: String, index: Int) = PendingIntent.getBroadcast(
            context,
            baseRequestCode + index,
            Intent(context, resultClass).setAction(action).putExtra(EXTRA_MESSAGE_ID, messageId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val sent = ArrayList(parts.indices.map { result(sentAction, it) })
        val delivered = ArrayList(parts.indices.map { result(deliveredAction, parts.size + it) })
        if (parts.size > 1) {
            manager.sendMultipartTextMessage(phoneNumber, null, parts, sent, delivered)
        } else {
            manager.sendTextMessage(phoneNumber, null, message, sent[0], delivered[0])
        }
        true
    } catch (e: Exception) {
        Log.w("SmsSender", "Send to $phoneNumber failed", e)
        false
    }
}
