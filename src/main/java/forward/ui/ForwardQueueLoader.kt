package forward.ui

import android.view.View
import com.eldedor.app.messaging.ui.forward.ForwardQueueActivity

// Loads the recent batches for ForwardQueueActivity together with the sent and pending target counts of each,
// hands the rows to the adapter and shows the empty view when there are none.
internal class ForwardQueueLoader(
    private val queueActivity: ForwardQueueActivity,
) {

    suspend fun load() {
        val database = queueActivity.db
        val out = ArrayList<ForwardBatchRow>()
        // Capped at 50 batches. Each batch adds two count queries, so up to 100 more.
        for (batch in database.batches().recent(50)) {
            out.add(
                ForwardBatchRow(
                    batch,
                    database.targets().sentInBatch(batch.id),
                    database.targets().pendingInBatch(batch.id),
                ),
            )
        }
        val adapter = queueActivity.adapter
        // The whole list is replaced, so the adapter is told that everything changed.
        adapter.items = out
        adapter.notifyDataSetChanged()
        // The empty view shows only when no batches came back.
        queueActivity.binding.emptyView.visibility = if (out.isEmpty()) View.VISIBLE else View.GONE
    }
}
