package com.eldedor.app.messaging

import android.app.Application
import androidx.room.Room
import androidx.work.Configuration
import app.messaging.repository.ContactNameCache
import app.messaging.repository.ContactsRepository
import app.messaging.rules.RuleSeeder
import app.prefs.AppPreferences
import app.sms.SmsRepository
import com.eldedor.app.messaging.data.forward.ForwardingDatabase
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Builds the one database and the repositories; seeds the default labels and rules at start. */
class MessagingApplication : Application(), Configuration.Provider {
    val db: ForwardingDatabase by lazy { Room.databaseBuilder(this, ForwardingDatabase::class.java, "forwarding.db").build() }
    val contacts by lazy { ContactsRepository(this) }
    val smsRepository by lazy { SmsRepository(this, ContactNameCache(contacts)) }
    lateinit var seeding: Job

    @OptIn(DelicateCoroutinesApi::class)
    override fun onCreate() {
        super.onCreate()
        seeding = GlobalScope.launch(Dispatchers.IO) { RuleSeeder(db, AppPreferences(this@MessagingApplication)).seedDefaultRules() }
    }

    // WorkManager is initialised on demand with this configuration.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
