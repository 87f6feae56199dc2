package com.eldedor.app.messaging.ui.forward

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eldedor.app.messaging.MessagingApplication
import com.eldedor.app.messaging.data.forward.ForwardRule
import com.sharesms.app.R
import kotlinx.coroutines.launch

/** The forwarding rules (name, enabled); one opens in the editor, and a new one can be made. */
class ForwardRulesActivity : AppCompatActivity() {
    private var rules = emptyList<ForwardRule>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).setText(R.string.forward_rules)
        findViewById<Button>(R.id.action).apply {
            setText(R.string.new_rule)
            setOnClickListener { startActivity(Intent(this@ForwardRulesActivity, ForwardRuleEditActivity::class.java)) }
        }
        findViewById<ListView>(R.id.list).setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, ForwardRuleEditActivity::class.java).putExtra(ForwardRuleEditActivity.EXTRA_RULE_ID, rules[position].id))
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            rules = (application as MessagingApplication).db.rules().all()
            findViewById<ListView>(R.id.list).adapter = ArrayAdapter(
                this@ForwardRulesActivity,
                android.R.layout.simple_list_item_1,
                rules.map { "${it.name} (${if (it.enabled) "enabled" else "disabled"})" },
            )
        }
    }
}
