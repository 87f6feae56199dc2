/*
 * Fills the earnings screen from two LiveData streams on EarningsViewModel. onCreate reuses the
 * generic list layout and hides its action view. It points the summary state at the title text and
 * the history state at the list, then starts the loads. The private show helper turns each map
 * value into text.
 */
package com.eldedor.app.ui.earnings

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.earnings.EarningsErrorState
import app.earnings.EarningsLoadedState
import app.earnings.SummaryErrorState
import app.earnings.SummaryLoadedState
import com.sharesms.app.R

/** The earnings screen: the summary above, the history below, or the error text. */
class EarningsActivity : AppCompatActivity() {
    private val viewModel: EarningsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // The shared list layout has an action view that this screen has no use for, so it is
        // hidden instead of being given a handler.
        findViewById<View>(R.id.action).visibility = View.GONE
        val summary = findViewById<TextView>(R.id.title)
        val list = findViewById<ListView>(R.id.list)
        // A loaded summary becomes one "key: value" line per map entry, in the map's iteration
        // order, and an error puts its message in the same text view.
        viewModel.mutableStats.observe(this) { state ->
            summary.text = when (state) {
                is SummaryLoadedState -> state.summary.entries.joinToString("\n") { "${it.key}: ${show(it.value)}" }
                is SummaryErrorState -> state.message
            }
        }
        // Each history entry is a map flattened to one line joined with " · ". An error becomes a
        // single line. Any other state gives an empty list, which clears what was shown.
        viewModel.mutableHistory.observe(this) { state ->
            val lines = when (state) {
                is EarningsLoadedState -> state.entries.map { entry -> entry.entries.joinToString(" · ") { "${it.key}: ${show(it.value)}" } }
                is EarningsErrorState -> listOf(state.message)
                else -> emptyList()
            }
            // A new adapter is built on every history update, so the list always shows exactly the
            // latest lines.
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
        }
        // Runs on every onCreate, so recreating the activity starts both loads again on the
        // retained view model.
        viewModel.load()
    }

    /** JSON numbers arrive as doubles: whole ones show without ".0". */
    private fun show(value: Any) = if (value is Double && value % 1 == 0.0) value.toLong().toString() else value.toString()
}
