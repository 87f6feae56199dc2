package app.work

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.setup.connect.SetupConnected
import app.setup.connect.SetupError
import app.sms.api.SmsApiService
import app.sms.coroutine.GatewayWorker
import app.sms.coroutine.SmsJobRepository
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.ui.setup.SetupViewModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

/** Connect: a heartbeat to the saved server with the saved token; connected (and the gateway started) or an error. */
class ConnectCoroutine(private val viewModel: SetupViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = viewModel.getApplication<MessagingApplication>()
        val prefs = viewModel.prefs.sharedPreferences
        val result = runCatching { SmsApiService.create(prefs) }
            .mapCatching { SmsJobRepository(it, app.db.pendingJobs()).sendHeartbeat(GatewayWorker.heartbeat(app, prefs)).getOrThrow() }
        result.onSuccess {
            viewModel.state.value = SetupConnected.instance
            WorkManager.getInstance(app).enqueueUniquePeriodicWork(
                "gateway",
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<GatewayWorker>(15, TimeUnit.MINUTES).build(),
            )
        }.onFailure { viewModel.state.value = SetupError(it.message ?: "Connection failed") }
    }
}
