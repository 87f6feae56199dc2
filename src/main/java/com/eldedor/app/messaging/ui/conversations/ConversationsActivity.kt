package com.eldedor.app.messaging.ui.conversations

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.sms.ConversationSummary
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.ui.dues.DuesActivity
import com.eldedor.app.messaging.ui.forward.ForwardQueueActivity
import com.eldedor.app.messaging.ui.forward.ForwardRulesActivity
import com.eldedor.app.messaging.ui.thread.ThreadActivity
import com.eldedor.app.ui.earnings.EarningsActivity
import com.eldedor.app.ui.setup.SetupActivity
import com.sharesms.app.R
import kotlinx.coroutines.launch

/** The launcher screen: conversations with contact names, newest first, and the way to the other screens. */
class ConversationsActivity : AppCompatActivity() {
    private var conversations = emptyList<ConversationSummary>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_list)
        mapOf(
            R.id.openDues to DuesActivity::class.java,
            R.id.openRules to ForwardRulesActivity::class.java,
            R.id.openQueue to ForwardQueueActivity::class.java,
            R.id.openEarnings to EarningsActivity::class.java,
            R.id.openSetup to SetupActivity::class.java,
        ).forEach { (id, screen) -> findViewById<android.view.View>(id).setOnClickListener { startActivity(Intent(this, screen)) } }
        findViewById<ListView>(R.id.list).setOnItemClickListener { _, _, position, _ ->
            val conversation = conversations[position]
            startActivity(
                Intent(this, ThreadActivity::class.java)
                    .putExtra(ThreadActivity.EXTRA_THREAD_ID, conversation.threadId)
                    .putExtra(ThreadActivity.EXTRA_ADDRESS, conversation.address),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            conversations = (application as MessagingApplication).smsRepository.conversations() as List<ConversationSummary>
            findViewById<ListView>(R.id.list).adapter = ArrayAdapter(
                this@ConversationsActivity,
                android.R.layout.simple_list_item_1,
                conversations.map { "${it.displayName ?: it.address}\n${it.snippet}" },
            )
        }
    }
}
