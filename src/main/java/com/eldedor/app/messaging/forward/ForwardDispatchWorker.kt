package com.eldedor.app.messaging.forward

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.sms.send.MessageType
import app.sms.send.PersonalSmsSender
import com.eldedor.app.messaging.MessagingApplication

/**
 * Sends the pending targets of the pending batches as FORWARD messages and marks each sent or failed;
 * a batch with a failed send is left for retry, with a notification that opens the confirm screen.
 */
class ForwardDispatchWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as MessagingApplication
        val sender = PersonalSmsSender(app, app.smsRepository)
        for (batch in app.db.batches().byStatus("PENDING")) {
            var failed = false
            for (target in app.db.targets().toSend(batch.id)) {
                val sent = sender.dispatch(target.number, batch.text, -1, MessageType.FORWARD, "f:${target.id}")
                app.db.targets().setStatus(target.id, if (sent) "SENT" else "FAILED")
                failed = failed || !sent
            }
            if (failed) {
                app.db.batches().setStatus(batch.id, "FAILED")
                ForwardNotifier(app).showRetryNotification(batch)
            } else {
                app.db.batches().setStatus(batch.id, "DONE")
            }
        }
        return Result.success()
    }
}
