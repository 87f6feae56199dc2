package com.eldedor.app.messaging.ui.dues

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.bills.store.Task
import com.sharesms.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The dues screen: each task's title, amount, due date and status, with mark done, reopen and snooze. */
class DuesActivity : AppCompatActivity() {
    private val viewModel: DuesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).setText(R.string.dues)
        findViewById<View>(R.id.action).visibility = View.GONE
        val list = findViewById<ListView>(R.id.list)
        val dates = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        viewModel.tasks.observe(this) { tasks ->
            list.adapter = object : ArrayAdapter<Task>(this, R.layout.item_task, tasks) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val row = convertView ?: layoutInflater.inflate(R.layout.item_task, parent, false)
                    val task = getItem(position)!!
                    row.findViewById<TextView>(R.id.taskTitle).text = task.title
                    row.findViewById<TextView>(R.id.taskDetails).text = listOfNotNull(
                        task.amount?.let { "₹%.2f".format(Locale.ENGLISH, it) },
                        task.dueAt?.let { "due " + dates.format(Date(it)) },
                        task.status,
                    ).joinToString(" · ")
                    listOf(R.id.markDone, R.id.reopen, R.id.snooze).forEachIndexed { mode, id ->
                        row.findViewById<View>(id).setOnClickListener { viewModel.act(mode, task.id) }
                    }
                    return row
                }
            }
        }
        viewModel.load()
    }
}
