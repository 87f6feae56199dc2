package forward.ui

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.eldedor.app.messaging.forward.ForwardDispatchWorker
import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity
import kotlinx.coroutines.CoroutineScope

// Suspend body for the two actions of ForwardConfirmActivity on a batch: mode 0 cancels the batch's pending
// targets and marks the batch CANCELLED; any other mode sets the batch back to PENDING and enqueues the
// dispatch worker. Both then clear the batch's notification and finish the activity.
internal class ForwardCancelCoroutine(
    private val mode: Int,
    private val activity: ForwardConfirmActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (mode) {
            0 -> {
                // Pending targets are cancelled before the batch itself is marked CANCELLED.
                activity.db.targets().cancelPendingInBatch(activity.batchId)
                activity.db.batches().setStatus(activity.batchId, "CANCELLED")
                activity.notifier.cancelRetryNotification(activity.batchId)
                activity.finish()
            }
            else -> {
                // The status is written before the work is enqueued.
                activity.db.batches().setStatus(activity.batchId, "PENDING")
                // The unique name "forward_dispatch" queues this run after a dispatch that is
                // already queued or running, so none run side by side. APPEND_OR_REPLACE starts a
                // new chain if the earlier one failed or was cancelled.
                WorkManager
                    .getInstance(activity)
                    .enqueueUniqueWork(
                        "forward_dispatch",
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        OneTimeWorkRequestBuilder<ForwardDispatchWorker>().build(),
                    )
                activity.notifier.cancelRetryNotification(activity.batchId)
                activity.finish()
            }
        }
    }
}
