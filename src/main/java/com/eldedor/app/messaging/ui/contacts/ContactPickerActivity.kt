package com.eldedor.app.messaging.ui.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.messaging.repository.ContactEntry
import com.eldedor.app.messaging.MessagingApplication
import com.sharesms.app.R
import kotlinx.coroutines.launch

/** Lists the contacts, ticks the numbers it is given, and returns the ticked "numbers" and "names". */
class ContactPickerActivity : AppCompatActivity() {
    private var contacts = emptyList<ContactEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).setText(R.string.pick_contacts)
        val list = findViewById<ListView>(R.id.list)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        findViewById<Button>(R.id.action).apply {
            setText(R.string.done)
            setOnClickListener {
                val picked = contacts.filterIndexed { i, _ -> list.isItemChecked(i) }
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("numbers", picked.map { it.number }.toTypedArray())
                        .putExtra("names", picked.map { it.displayName }.toTypedArray()),
                )
                finish()
            }
        }
        val ticked = intent.getStringArrayExtra("numbers").orEmpty().toSet()
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            contacts = (application as MessagingApplication).contacts.contacts() as List<ContactEntry>
            list.adapter = ArrayAdapter(
                this@ContactPickerActivity,
                android.R.layout.simple_list_item_multiple_choice,
                contacts.map { "${it.displayName}\n${it.number}" },
            )
            contacts.forEachIndexed { i, contact -> list.setItemChecked(i, contact.number in ticked) }
        }
    }
}
