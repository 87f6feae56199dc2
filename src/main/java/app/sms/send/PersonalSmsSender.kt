package app.sms.send

import android.content.Context
import android.net.Uri
import android.provider.Telephony
import android.util.Log
import app.sms.SmsRepository
import com.eldedor.app.messaging.receiver.PersonalSmsResultReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends personal and forward SMS on behalf of the user.
 *
 * For [MessageType.PERSONAL], the message is first inserted into the system
 * provider when this app is the default SMS app. For [MessageType.FORWARD],
 * the caller-supplied ref is used as is.
 * Ref encoding for DB lookup: `"p:<id>"` for personal.
 */
class PersonalSmsSender(
    private val context: Context,
    private val smsRepo: SmsRepository
) {
    suspend fun dispatch(
        address: String,
        body: String,
        subscriptionId: Int,
        type: MessageType = MessageType.PERSONAL,
        replyToId: String? = null
    ): Boolean {
        // Each branch yields the tracking ref. For PERSONAL the message id is
        // only known after the (default-app-gated) insert; -1 when there is none.
        val trackingId = when (type) {
            MessageType.PERSONAL -> {
                // Only the default SMS app may write to the system provider, so other apps send
                // without a stored row.
                val uri = if (context.packageName == Telephony.Sms.getDefaultSmsPackage(context)) {
                    withContext(Dispatchers.IO) { smsRepo.insertOutgoing(address, body, subscriptionId) }
                } else null
                // Takes the row id from the inserted URI's last segment. A missing URI or a
                // non-numeric segment gives -1, so the ref becomes "p:-1".
                val msgId = uri?.lastPathSegment?.toLongOrNull() ?: -1L
                "p:$msgId"
            }
            // A FORWARD send with no replyToId throws IllegalStateException before anything is
            // sent.
            MessageType.FORWARD -> replyToId
                ?: error("FORWARD sends require a forwardRef from SendRef.forward()")
        }

        val sent = SmsSender.sendSms(
            context = context,
            phoneNumber = address,
            message = body,
            messageId = trackingId,
            subscriptionId = subscriptionId,
            resultClass = PersonalSmsResultReceiver::class.java,
            sentAction = "com.eldedor.messaging.SMS_SENT",
            deliveredAction = "com.eldedor.messaging.SMS_DELIVERED",
            baseRequestCode = trackingId.hashCode() xor 0x5eed
        )

        if (!sent) {
            Log.w("PersonalSmsSender", "Dispatch failed for $type message to $address")
            // Roll the inserted row back to FAILED.
            val msgId = trackingId.takeIf { it.startsWith("p:") }
                ?.removePrefix("p:")?.toLongOrNull()
                ?.takeIf { it >= 0 }
            // Rollback runs only for "p:<id>" refs with a non-negative id. This skips "p:-1",
            // where no row was inserted.
            if (msgId != null) {
                val uri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, msgId.toString())
                withContext(Dispatchers.IO) { smsRepo.updateType(uri, Telephony.Sms.MESSAGE_TYPE_FAILED) }
            }
        }
        return sent
    }
}
