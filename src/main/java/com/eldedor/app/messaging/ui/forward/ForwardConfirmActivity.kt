package com.eldedor.app.messaging.ui.forward

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.forward.ForwardNotifier
import com.sharesms.app.R
import forward.ui.ForwardConfirmClickListener
import kotlinx.coroutines.launch

/** One batch: cancel its pending sends, or retry them. */
class ForwardConfirmActivity : AppCompatActivity() {
    @JvmField var batchId = 0L
    val db by lazy { (application as MessagingApplication).db }
    val notifier by lazy { ForwardNotifier(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forward_confirm)
        batchId = intent.getLongExtra(EXTRA_BATCH_ID, 0)
        findViewById<TextView>(R.id.cancelBatch).setOnClickListener(ForwardConfirmClickListener(this, 1))
        findViewById<TextView>(R.id.retryBatch).setOnClickListener(ForwardConfirmClickListener(this, 0))
        lifecycleScope.launch {
            val batch = db.batches().byId(batchId) ?: return@launch
            findViewById<TextView>(R.id.batchText).text = "${batch.ruleName}: ${batch.sourceAddress}\n${batch.text}\n${batch.status}"
        }
    }

    companion object {
        const val EXTRA_BATCH_ID = "batch_id"
    }
}
