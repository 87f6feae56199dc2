package app.dues.ui

import androidx.lifecycle.ViewModel
import com.eldedor.app.messaging.ui.dues.DuesViewModel
import com.eldedor.app.messaging.ui.thread.ThreadViewModel

// Suspend body for the Dues screen's task actions and the Thread screen's mark-read.
// mode 0 = mark done, 1 = reopen, 2 = snooze for one day; viewModel is then a DuesViewModel and the
// list is reloaded once the write has finished. Any other mode marks the thread read on a ThreadViewModel.
internal class DueActionCoroutine(
    private val mode: Int,
    private val viewModel: ViewModel,
    private val itemId: Long,
) {

    suspend fun run() {
        when (mode) {
            0 -> {
                // Modes 0 to 2 need a DuesViewModel; any other ViewModel here throws
                // ClassCastException.
                val vm = viewModel as DuesViewModel
                vm.db.tasks().setStatus("DONE", null, System.currentTimeMillis(), itemId)
                // Reload only after the write finishes, so the list shows the new status.
                vm.refresh()
            }
            1 -> {
                val vm = viewModel as DuesViewModel
                vm.db.tasks().setStatus("OPEN", null, System.currentTimeMillis(), itemId)
                vm.refresh()
            }
            2 -> {
                val vm = viewModel as DuesViewModel
                // Snooze ends one day from now: 1 × 24 × 3600 × 1000 = 86,400,000 ms added to the
                // current time.
                val until = 1 * 24L * 3600 * 1000 + System.currentTimeMillis()
                vm.db.tasks().snooze(until, System.currentTimeMillis(), itemId)
                vm.refresh()
            }
            else -> {
                // Any mode other than 0 to 2 needs a ThreadViewModel, or the cast throws.
                val vm = viewModel as ThreadViewModel
                vm.smsRepo.markThreadRead(itemId)
            }
        }
    }
}
