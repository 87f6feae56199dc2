package com.eldedor.app.messaging.forward

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.eldedor.app.messaging.data.forward.ForwardBatch
import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity
import com.sharesms.app.R

/** The notification of a batch whose send failed; it opens the confirm screen. */
class ForwardNotifier(private val context: Context) {
    private val manager = context.getSystemService(NotificationManager::class.java)

    fun showRetryNotification(batch: ForwardBatch) {
        manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.forward_failed), NotificationManager.IMPORTANCE_DEFAULT))
        val open = PendingIntent.getActivity(
            context,
            batch.id.toInt(),
            Intent(context, ForwardConfirmActivity::class.java).putExtra(ForwardConfirmActivity.EXTRA_BATCH_ID, batch.id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(context.getString(R.string.forward_failed))
            .setContentText("${batch.ruleName}: ${batch.sourceAddress}")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        manager.notify(batch.id.toInt(), notification)
    }

    fun cancelRetryNotification(batchId: Long) = manager.cancel(batchId.toInt())

    private companion object {
        const val CHANNEL = "forwarding"
    }
}
