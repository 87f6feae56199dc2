package com.eldedor.app.messaging.ui.dues

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bills.store.Task
import app.dues.ui.DueActionCoroutine
import com.eldedor.app.messaging.MessagingApplication
import kotlinx.coroutines.launch

/** The dues (tasks) list, and its actions: 0 mark done, 1 reopen, 2 snooze a day. */
class DuesViewModel(application: Application) : AndroidViewModel(application) {
    val db = (application as MessagingApplication).db
    val tasks = MutableLiveData<List<Task>>(emptyList())

    suspend fun refresh() {
        tasks.value = db.tasks().all()
    }

    fun load() = viewModelScope.launch { refresh() }

    fun act(mode: Int, taskId: Long) = viewModelScope.launch { DueActionCoroutine(mode, this@DuesViewModel, taskId).run() }
}
