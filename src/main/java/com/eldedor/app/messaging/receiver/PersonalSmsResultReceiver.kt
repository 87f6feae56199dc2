package com.eldedor.app.messaging.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import app.sms3.SmsSender
import com.eldedor.app.messaging.MessagingApplication

/** Marks a stored personal message ("p:<id>") sent or failed when the SMS manager reports its send. */
class PersonalSmsResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.eldedor.messaging.SMS_SENT") return
        val id = intent.getStringExtra(SmsSender.EXTRA_MESSAGE_ID)?.removePrefix("p:")?.toLongOrNull() ?: return
        if (id < 0) return
        val type = if (resultCode == Activity.RESULT_OK) Telephony.Sms.MESSAGE_TYPE_SENT else Telephony.Sms.MESSAGE_TYPE_FAILED
        (context.applicationContext as MessagingApplication).smsRepository
            .updateType(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, id.toString()), type)
    }
}
