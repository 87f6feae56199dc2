package com.eldedor.app.messaging.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import app.settings.SecurePreferences
import app.sms.api.SmsApiService
import app.sms.coroutine.SmsJobRepository
import app.sms.send.SmsSender
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.forward.ForwardNotifier

/**
 * The SMS manager's report of each sent part. A personal message ("p:<id>") is marked sent, or failed when
 * any part failed; a failed forward ("f:<target id>") marks its target FAILED and leaves its batch for
 * retry; a failed gateway job is marked failed on the server.
 */
class PersonalSmsResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val ref = intent.getStringExtra(SmsSender.EXTRA_MESSAGE_ID) ?: return
        val app = context.applicationContext as MessagingApplication
        val failed = resultCode != Activity.RESULT_OK
        val messaging = intent.action == "com.eldedor.messaging.SMS_SENT"
        when {
            messaging && ref.startsWith("p:") -> {
                val id = ref.removePrefix("p:").toLongOrNull()?.takeIf { it >= 0 } ?: return
                val type = if (failed) Telephony.Sms.MESSAGE_TYPE_FAILED else Telephony.Sms.MESSAGE_TYPE_SENT
                app.smsRepository.updateType(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id.toString()), type)
            }
            !failed -> return
            messaging && ref.startsWith("f:") -> later {
                val id = ref.removePrefix("f:").toLong()
                val batch = app.db.targets().batchOf(id)?.let { app.db.batches().byId(it) } ?: return@later
                app.db.targets().setStatus(id, "FAILED")
                app.db.batches().setStatus(batch.id, "FAILED")
                ForwardNotifier(app).showRetryNotification(batch)
            }
            intent.action == "com.eldedor.gateway.SMS_SENT" -> {
                val reason = "The SMS manager reported the send failed (code $resultCode)"
                later {
                    val api = SmsApiService.create(SecurePreferences(app).sharedPreferences)
                    SmsJobRepository(api, app.db.pendingJobs()).markFailed(ref, reason)
                }
            }
        }
    }
}
