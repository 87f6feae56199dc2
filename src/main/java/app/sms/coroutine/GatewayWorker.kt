package app.sms.coroutine

import android.content.Context
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Build
import android.telephony.SubscriptionManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.settings.SecurePreferences
import app.sms.api.SmsApiService
import app.sms.send.SmsSender
import com.eldedor.app.data.remote.dto.HeartbeatDto
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.receiver.PersonalSmsResultReceiver

/** The SMS gateway's round: a heartbeat, then each pending job sent through the SMS manager and marked sent or failed. */
class GatewayWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as MessagingApplication
        val prefs = SecurePreferences(app).sharedPreferences
        val repository = SmsJobRepository(runCatching { SmsApiService.create(prefs) }.getOrElse { return Result.failure() }, app.db.pendingJobs())
        repository.sendHeartbeat(heartbeat(app, prefs))
        val jobs = repository.fetchPendingJobs().getOrElse { return Result.retry() }
        val sim = prefs.getInt("pref_sim_slot", -1)
        for (job in jobs) {
            val sent = SmsSender.sendSms(
                context = app,
                phoneNumber = job.recipient,
                message = job.message,
                messageId = job.id,
                subscriptionId = sim,
                resultClass = PersonalSmsResultReceiver::class.java,
                sentAction = "com.eldedor.gateway.SMS_SENT",
                deliveredAction = "com.eldedor.gateway.SMS_DELIVERED",
                baseRequestCode = job.id.hashCode(),
            )
            if (sent) repository.markSent(job.id) else repository.markFailed(job.id, "The SMS manager refused the message")
        }
        return Result.success()
    }

    companion object {
        /** The battery, the model, and the number and operator of the SIM chosen at setup (none when it is -1). */
        @Suppress("DEPRECATION")
        fun heartbeat(context: Context, prefs: SharedPreferences): HeartbeatDto {
            val sim = prefs.getInt("pref_sim_slot", -1).takeIf { it >= 0 }
                ?.let { context.getSystemService(SubscriptionManager::class.java).getActiveSubscriptionInfo(it) }
            return HeartbeatDto(
                context.getSystemService(BatteryManager::class.java).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
                "${Build.BRAND} ${Build.MODEL}",
                sim?.number,
                sim?.carrierName?.toString(),
            )
        }
    }
}
