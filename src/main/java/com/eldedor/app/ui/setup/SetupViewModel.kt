/*
 * Keeps the setup screen's state, starting at SetupIdle.instance, and the SecurePreferences that
 * the activity prefills its inputs from. Both outlive configuration changes along with the view
 * model.
 */
package com.eldedor.app.ui.setup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.settings.SecurePreferences
import app.setup.connect.SetupIdle
import app.setup.connect.SetupState

/** The setup screen's state and the device settings. */
class SetupViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField val state = MutableLiveData<SetupState>(SetupIdle.instance)
    @JvmField val prefs = SecurePreferences(application)
}
