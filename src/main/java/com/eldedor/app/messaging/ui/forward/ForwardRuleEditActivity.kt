package com.eldedor.app.messaging.ui.forward

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eldedor.app.messaging.MessagingApplication
import com.sharesms.app.R
import databinding.ForwardRuleEditBinding
import databinding.ForwardRuleItemBinding
import forward.ui.ForwardRuleEditCoroutine
import forward.ui.RuleEditClickListener
import forward.ui.RuleEditResultCallback
import kotlinx.coroutines.launch
import rules.PendingRuleSave

/** Edits one forwarding rule (a new one when the intent names none). */
@Suppress("UNCHECKED_CAST")
class ForwardRuleEditActivity : AppCompatActivity() {
    lateinit var binding: ForwardRuleEditBinding
    @JvmField var ruleId = 0L
    val database by lazy { (application as MessagingApplication).db }

    /** The picked contacts: number to display name. */
    @JvmField val selectedContacts = LinkedHashMap<String, String>()
    @JvmField val manualNumberRows = ArrayList<ForwardRuleItemBinding>()
    @JvmField val cooldownValuesMinutes = listOf(5, 15, 30, 60, 180, 720, 1440)

    /** The save waiting for the screen lock. */
    @JvmField var pendingSave: PendingRuleSave? = null
    @JvmField val authLauncher =
        registerForActivityResult(StartActivityForResult(), RuleEditResultCallback(this, 0) as ActivityResultCallback<ActivityResult>)
    @JvmField val resultLauncher =
        registerForActivityResult(StartActivityForResult(), RuleEditResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForwardRuleEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ruleId = intent.getLongExtra(EXTRA_RULE_ID, 0)
        binding.cooldownSpinner.adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, cooldownValuesMinutes.map { "$it min" })
        binding.cooldownSpinner.setSelection(cooldownValuesMinutes.indexOf(60))
        listOf(binding.closeButton, binding.addNumberButton, binding.pickContactsButton, binding.saveButton, binding.deleteButton)
            .forEachIndexed { action, button -> button.setOnClickListener(RuleEditClickListener(this, action)) }
        updateSelectedCount()
        if (ruleId > 0) {
            lifecycleScope.launch { ForwardRuleEditCoroutine(1, this@ForwardRuleEditActivity).run() }
        } else {
            binding.deleteButton.visibility = View.GONE
            addManualNumberRow("")
        }
    }

    fun addManualNumberRow(number: String) {
        val row = ForwardRuleItemBinding.inflate(layoutInflater, binding.manualNumbersContainer)
        row.numberInput.setText(number)
        binding.manualNumbersContainer.addView(row.root)
        manualNumberRows.add(row)
    }

    fun updateSelectedCount() {
        binding.selectedCountText.text = getString(R.string.selected_count, selectedContacts.size)
    }

    companion object {
        const val EXTRA_RULE_ID = "rule_id"
    }
}
