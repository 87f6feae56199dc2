/*
 * Holds the two LiveData values the earnings screen observes, plus a PointsRepository over the
 * secure preferences. load launches two EarningsLoader coroutines in viewModelScope, each given
 * this view model and a mode number. They run independently and are cancelled when the view model
 * is cleared.
 */
package com.eldedor.app.ui.earnings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.earnings.EarningsLoader
import app.earnings.EarningsState
import app.earnings.PointsRepository
import app.earnings.SummaryState
import app.settings.SecurePreferences
import kotlinx.coroutines.launch

/** The earnings summary and the first page of history, loaded by EarningsLoader modes 0 and 1. */
class EarningsViewModel(application: Application) : AndroidViewModel(application) {
    val mutableStats = MutableLiveData<SummaryState>()
    val mutableHistory = MutableLiveData<EarningsState>()
    /**
     * Built once per view model from the SharedPreferences that SecurePreferences exposes.
     */
    val pointsRepository = PointsRepository(SecurePreferences(application).sharedPreferences)

    fun load() {
        // The two launches are not ordered, so either state may arrive first.
        viewModelScope.launch(block = EarningsLoader(this, 0))
        viewModelScope.launch(block = EarningsLoader(this, 1))
    }
}
