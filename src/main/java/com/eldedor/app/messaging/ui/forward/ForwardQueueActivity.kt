package com.eldedor.app.messaging.ui.forward

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ActivityForwardQueueBinding
import com.eldedor.app.messaging.MessagingApplication
import forward.ui.ForwardBatchAdapter
import forward.ui.ForwardBatchRow
import forward.ui.ForwardQueueLoader
import kotlinx.coroutines.launch

/** The recent forward batches with their sent and pending counts; a pending one can be cancelled. */
class ForwardQueueActivity : AppCompatActivity() {
    lateinit var binding: ActivityForwardQueueBinding
    val db by lazy { (application as MessagingApplication).db }

    /** A row's cancel button opens the confirm screen for its batch. */
    val adapter = ForwardBatchAdapter { row ->
        startActivity(
            Intent(this, ForwardConfirmActivity::class.java)
                .putExtra(ForwardConfirmActivity.EXTRA_BATCH_ID, (row as ForwardBatchRow).batch.id),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForwardQueueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.batchList.layoutManager = LinearLayoutManager(this)
        binding.batchList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { ForwardQueueLoader(this@ForwardQueueActivity).load() }
    }
}
