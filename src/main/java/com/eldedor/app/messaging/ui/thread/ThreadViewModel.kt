package com.eldedor.app.messaging.ui.thread

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dues.ui.DueActionCoroutine
import app.sms.MessageItem
import app.sms.send.PersonalSmsSender
import com.eldedor.app.messaging.MessagingApplication
import kotlinx.coroutines.launch

/** A thread's messages: read, marked read, deleted, replied to. */
class ThreadViewModel(application: Application) : AndroidViewModel(application) {
    val smsRepo = (application as MessagingApplication).smsRepository
    val messages = MutableLiveData<List<MessageItem>>(emptyList())

    /** Marks the thread read, then shows its messages. */
    fun open(threadId: Long) = viewModelScope.launch {
        DueActionCoroutine(MARK_READ, this@ThreadViewModel, threadId).run()
        load(threadId)
    }

    fun delete(threadId: Long) = viewModelScope.launch {
        smsRepo.deleteThread(threadId)
        load(threadId)
    }

    fun reply(threadId: Long, address: String, body: String) = viewModelScope.launch {
        PersonalSmsSender(getApplication(), smsRepo).dispatch(address, body, -1)
        load(threadId)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun load(threadId: Long) {
        messages.value = smsRepo.threadMessages(threadId) as List<MessageItem>
    }

    private companion object {
        const val MARK_READ = 3
    }
}
