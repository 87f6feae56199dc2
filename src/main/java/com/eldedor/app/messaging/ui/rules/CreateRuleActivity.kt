package com.eldedor.app.messaging.ui.rules

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bills.store.Label
import app.messaging.rules.CreateRuleClickListener
import databinding.CreateRuleBinding
import com.eldedor.app.messaging.MessagingApplication
import kotlinx.coroutines.launch

/** Makes a rule for one sender ("From <sender>"): mute it, pin it, or add a label. */
class CreateRuleActivity : AppCompatActivity() {
    lateinit var binding: CreateRuleBinding

    /** The labels the spinner offers. */
    @JvmField var labels: List<Label> = emptyList()

    /** The sender the rule is for. */
    @JvmField var senderId: String? = null

    val db get() = (application as MessagingApplication).db

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        senderId = intent.getStringExtra(EXTRA_ADDRESS)
        binding.title.text = "From $senderId"
        binding.closeButton.setOnClickListener(CreateRuleClickListener(this, 0))
        binding.saveButton.setOnClickListener(CreateRuleClickListener(this, 1))
        lifecycleScope.launch {
            labels = db.labels().all()
            binding.labelSpinner.adapter =
                ArrayAdapter(this@CreateRuleActivity, android.R.layout.simple_spinner_item, labels.map { it.name })
        }
    }

    companion object {
        const val EXTRA_ADDRESS = "address"
    }
}
