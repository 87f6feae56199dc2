package com.eldedor.app.messaging.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.telephony.SubscriptionManager
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.forward.ForwardMatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** A delivered SMS: stored in the inbox, then matched against the forwarding rules. */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_DELIVER_ACTION) return
        val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        val first = parts.firstOrNull() ?: return
        val address = first.displayOriginatingAddress ?: return
        val body = parts.joinToString("") { it.displayMessageBody.orEmpty() }
        val subId = intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, -1)
        val app = context.applicationContext as MessagingApplication
        later {
            val now = System.currentTimeMillis()
            app.smsRepository.persistInbound(address, body, now, first.timestampMillis, subId)
            ForwardMatcher(app).onSms(address, body, now)
        }
    }
}

/** Runs the work off the main thread, keeping the broadcast alive until it ends. */
@OptIn(DelicateCoroutinesApi::class)
internal fun BroadcastReceiver.later(work: suspend () -> Unit) {
    val pending = goAsync()
    GlobalScope.launch(Dispatchers.IO) {
        try {
            work()
        } finally {
            pending.finish()
        }
    }
}
