/*
 * Drives device setup. onCreate reads the active SIMs, but only when the phone-state permission is
 * granted, and fills the SIM spinner with a default entry followed by those SIMs. It prefills the
 * server URL, token and nickname from stored preferences. It gives each of four buttons a
 * SetupClickListener with its index and mirrors the view model's state into a status line. The
 * view model comes from a ViewModelLazy whose store, factory and extras are supplied by
 * SetupValueSupplier instances 0, 1 and 2. A scanned token returns through onActivityResult.
 */
package com.eldedor.app.ui.setup

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.settings.SimInfo
import app.setup.connect.SetupClickListener
import app.setup.connect.SetupConnected
import app.setup.connect.SetupError
import app.setup.connect.SetupLoading
import app.setup.connect.SetupValueSupplier
import com.google.zxing.integration.android.IntentIntegrator
import com.sharesms.app.R
import databinding.ActivitySetupBinding

/** Device setup: server address, token (typed or scanned), nickname and SIM; connect; permissions; app settings. */
@Suppress("UNCHECKED_CAST")
class SetupActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any other use; onActivityResult writes the scanned token through
     * it.
     */
    lateinit var binding: ActivitySetupBinding
    /**
     * Spinner position 0 is the default-SIM entry, so position p > 0 maps to simCards[p - 1]; with
     * no permission the list stays empty.
     */
    @JvmField var simCards: List<SimInfo> = emptyList()
    /**
     * The unchecked casts here are what the class-level suppression covers; the view model is
     * created on the first read of value.
     */
    @JvmField val viewModel: Lazy<SetupViewModel> = ViewModelLazy(
        SetupViewModel::class,
        SetupValueSupplier(this, 0) as () -> ViewModelStore,
        SetupValueSupplier(this, 1) as () -> ViewModelProvider.Factory,
        SetupValueSupplier(this, 2) as () -> CreationExtras,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // orEmpty turns a missing subscription list into no SIMs, and each display name is
            // turned into a plain String.
            simCards = getSystemService(SubscriptionManager::class.java).activeSubscriptionInfoList.orEmpty()
                .map { SimInfo(it.subscriptionId, it.displayName.toString()) }
        }
        binding.simSpinner.adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, listOf(getString(R.string.default_sim)) + simCards.map { it.displayName })
        // This first read of viewModel.value creates or fetches the view model.
        val prefs = viewModel.value.prefs.sharedPreferences
        // Keys never saved come back as empty strings, so the inputs start blank.
        binding.serverUrlInput.setText(prefs.getString("pref_server_url", ""))
        binding.deviceTokenInput.setText(prefs.getString("pref_device_token", ""))
        binding.nicknameInput.setText(prefs.getString("pref_device_name", ""))
        // The list position is the action index handed to SetupClickListener: 0 activate, 1 scan,
        // 2 connect, 3 settings. Reordering the list changes which action each button runs.
        listOf(binding.activateButton, binding.scanButton, binding.connectButton, binding.settingsButton)
            .forEachIndexed { action, button -> button.setOnClickListener(SetupClickListener(this, action)) }
        // SetupIdle and any state not listed show an empty status line.
        viewModel.value.state.observe(this) { state ->
            binding.stateText.text = when (state) {
                is SetupLoading -> "Connecting…"
                is SetupConnected -> "Connected"
                is SetupError -> state.message
                else -> ""
            }
        }
    }

    /** Asks for the SMS, phone and contacts permissions the app needs. */
    fun activateDevice() = ActivityCompat.requestPermissions(this, PERMISSIONS, 1)

    @Deprecated("The scanner answers through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult gives null for results that are not the scanner's, and contents is
        // null when the scan is cancelled; in both cases the token field keeps its text.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents?.let { binding.deviceTokenInput.setText(it) }
    }

    companion object {
        /**
         * Requested together by activateDevice under request code 1.
         */
        val PERMISSIONS = arrayOf(
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
        )
    }
}
