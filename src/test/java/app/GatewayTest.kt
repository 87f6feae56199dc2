package app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.settings.SecurePreferences
import app.setup.connect.SetupConnected
import app.setup.connect.SetupError
import app.sms.api.SmsApiService
import app.sms.coroutine.GatewayWorker
import app.sms.coroutine.SmsJobRepository
import app.sms.queue.PendingJob
import com.eldedor.app.ui.earnings.EarningsActivity
import com.eldedor.app.ui.setup.SetupActivity
import com.journeyapps.barcodescanner.CaptureActivity
import com.sharesms.app.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import stubs.AndroidKeyStoreStub
import stubs.GatewayServer

/** Device setup, the SMS gateway and earnings, against the stand-in gateway server. */
@RunWith(RobolectricTestRunner::class)
class GatewayTest {
    private val server = GatewayServer().start()
    private lateinit var prefs: android.content.SharedPreferences

    @Before
    fun setUp() {
        AndroidKeyStoreStub.install()
        installPhone()
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        prefs = SecurePreferences(app()).sharedPreferences
    }

    @After
    fun stop() = server.stop()

    private fun connectAs(token: String, url: String = server.url) =
        prefs.edit().putString("pref_server_url", url).putString("pref_device_token", token).commit()

    private fun setup(token: String, url: String = server.url, nickname: String = ""): SetupActivity {
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        activity.binding.serverUrlInput.setText(url)
        activity.binding.deviceTokenInput.setText(token)
        activity.binding.nicknameInput.setText(nickname)
        activity.binding.connectButton.performClick()
        return activity
    }

    @Test
    fun setupSavesTheSettingsAndConnects() {
        server.addDevice("T1")
        val activity = setup(" T1 ")
        eventually { assertEquals(SetupConnected.instance, activity.viewModel.value.state.value) }
        assertEquals("Connected", activity.binding.stateText.text.toString())
        assertEquals(listOf(server.url, "T1", "${Build.BRAND} ${Build.MODEL}"), listOf("pref_server_url", "pref_device_token", "pref_device_name").map { prefs.getString(it, null) })
        assertEquals(-1, prefs.getInt("pref_sim_slot", 0))
        assertEquals(listOf("T1"), server.heartbeats.map { it.first })
    }

    @Test
    fun heartbeatCarriesTheNumberAndOperatorOfTheChosenSim() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app().getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(3).setDisplayName("SIM 1").setNumber("+15550100").setCarrierName("Acme").buildSubscriptionInfo(),
        )
        server.addDevice("T1")
        val activity = setup("T1")
        eventually { assertEquals(SetupConnected.instance, activity.viewModel.value.state.value) }
        assertEquals(listOf("+15550100", "Acme"), listOf("simNumber", "simOperator").map { server.heartbeats.single().second.get(it).asString })
    }

    @Test
    fun setupNeedsATokenAndAReachableServerThatKnowsIt() {
        val empty = setup("  ", nickname = "Shop phone")
        assertEquals("Device token is required", empty.binding.deviceTokenInput.error.toString())
        assertNull(prefs.getString("pref_device_name", null))
        val wrong = setup("nope")
        eventually { assertEquals(SetupError("Heartbeat failed: 401"), wrong.viewModel.value.state.value) }
        assertEquals("Heartbeat failed: 401", wrong.binding.stateText.text.toString())
        server.addDevice("T1")
        server.stop()
        val stopped = setup("T1")
        eventually { assertTrue(stopped.viewModel.value.state.value is SetupError) }
    }

    @Test
    fun setupScansTheTokenAsksForPermissionsAndOpensSettings() {
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        activity.binding.scanButton.performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"))
        assertFalse(scan.intent.getBooleanExtra("BEEP_ENABLED", true))
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "T9"))
        assertEquals("T9", activity.binding.deviceTokenInput.text.toString())
        activity.binding.activateButton.performClick()
        assertTrue(Manifest.permission.SEND_SMS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        activity.binding.settingsButton.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app().packageName}", settings.action to settings.dataString)
    }

    private fun runGateway() = runBlocking { TestListenableWorkerBuilder<GatewayWorker>(app()).build().doWork() }

    @Test
    fun gatewaySendsThePendingJobsAndMarksThem() {
        server.addJob("T1", "5550001", "Your code is 1234")
        server.addJob("T1", "", "Nowhere")
        server.addJob("T2", "5550009", "Not mine")
        connectAs("T1")
        assertEquals(ListenableWorker.Result.success(), runGateway())
        assertEquals(listOf("sent" to null, "failed" to "The SMS manager refused the message", "pending" to null), server.jobs.map { it.status to it.reason })
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentTextMessageParams
        assertEquals("5550001" to "Your code is 1234", sent.destinationAddress to sent.text)
        assertEquals(listOf("T1"), server.heartbeats.map { it.first })
        assertEquals(0, app().db.openHelper.readableDatabase.query("SELECT * FROM pending_jobs").use { it.count })
    }

    @Test
    fun gatewayJobReportedFailedIsMarkedFailedOnTheServer() {
        server.addJob("T1", "5550001", "Hi")
        connectAs("T1")
        runGateway()
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).lastSentTextMessageParams
        reportSend(sent.sentIntent, SmsManager.RESULT_ERROR_NO_SERVICE)
        eventually { assertEquals("failed", server.jobs.single().status) }
        assertEquals("The SMS manager reported the send failed (code 4)", server.jobs.single().reason)
    }

    @Test
    fun gatewayRetriesWhenTheServerRefusesAndKeepsUnreportedMarks() = runBlocking {
        connectAs("unknown")
        assertEquals(ListenableWorker.Result.retry(), runGateway())
        val repository = SmsJobRepository(SmsApiService.create(prefs), app().db.pendingJobs())
        assertEquals("Failed to get jobs: 401", repository.fetchPendingJobs().exceptionOrNull()!!.message)
        app().db.pendingJobs().insertAll(listOf(PendingJob("job-9", "5550001", "Hi", "pending")))
        assertTrue(repository.markSent("job-9").isFailure)
        val cached = app().db.openHelper.readableDatabase.query("SELECT status FROM pending_jobs WHERE id = 'job-9'")
        cached.use { it.moveToFirst(); assertEquals("sent", it.getString(0)) }
    }

    @Test
    fun webLinkClaims() = runBlocking {
        server.addDevice("T1")
        server.webLinks["S1"] = "N1"
        connectAs("T1")
        val repository = SmsJobRepository(SmsApiService.create(prefs), app().db.pendingJobs())
        assertTrue(repository.claimWebLink("S1", "N1").isSuccess)
        assertEquals("Unknown or expired link", repository.claimWebLink("S1", "Shop phone").exceptionOrNull()!!.message)
    }

    @Test
    fun earningsShowThePointsAndHistoryOrTheError() {
        server.addJob("T1", "5550001", "one")
        server.addJob("T1", "5550002", "two")
        connectAs("T1")
        runGateway()
        val activity = Robolectric.buildActivity(EarningsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        eventually { assertEquals("points: 20\nsentJobs: 2", activity.findViewById<TextView>(R.id.title).text.toString()) }
        eventually { assertEquals(2, list.adapter.count) }
        assertEquals("jobId: job-1 · recipient: 5550001 · points: 10", list.adapter.getItem(0))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.action).visibility)
        server.stop()
        val offline = Robolectric.buildActivity(EarningsActivity::class.java).setup().get()
        eventually { assertTrue(offline.findViewById<TextView>(R.id.title).text.contains("Failed to connect")) }
        val error = offline.findViewById<ListView>(R.id.list)
        eventually { assertEquals(1, error.adapter.count) }
    }
}
