package com.eldedor.app.messaging.ui.thread

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.eldedor.app.messaging.ui.rules.CreateRuleActivity
import com.sharesms.app.R

/** One conversation: its messages in order, a reply, delete, and a rule for its sender. */
class ThreadActivity : AppCompatActivity() {
    private val viewModel: ThreadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thread)
        val threadId = intent.getLongExtra(EXTRA_THREAD_ID, -1)
        val address = intent.getStringExtra(EXTRA_ADDRESS).orEmpty()
        findViewById<TextView>(R.id.title).text = address
        val list = findViewById<ListView>(R.id.list)
        viewModel.messages.observe(this) { messages ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, messages.map { "${it.body}\n${it.type}" })
        }
        findViewById<TextView>(R.id.deleteThread).setOnClickListener { viewModel.delete(threadId) }
        findViewById<TextView>(R.id.createRule).setOnClickListener {
            startActivity(Intent(this, CreateRuleActivity::class.java).putExtra(CreateRuleActivity.EXTRA_ADDRESS, address))
        }
        val reply = findViewById<EditText>(R.id.replyInput)
        findViewById<TextView>(R.id.send).setOnClickListener {
            val body = reply.text.toString().trim()
            if (body.isNotEmpty()) {
                viewModel.reply(threadId, address, body)
                reply.setText("")
            }
        }
        if (savedInstanceState == null) viewModel.open(threadId)
    }

    companion object {
        const val EXTRA_THREAD_ID = "thread_id"
        const val EXTRA_ADDRESS = "address"
    }
}
