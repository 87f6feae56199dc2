package com.eldedor.app.messaging.data.forward

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import app.bills.store.RuleDao
import app.messaging.repository.ContactsSmsQuery
import app.messaging.repository.RepositorySuspendAction
import app.sms.queue.PendingJobDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import storage.TaskDao
import storage.LabelDao
import storage.MessageLabelDao
import java.util.concurrent.Callable

/** The app's one database; ForwardingDatabase_Impl is its hand-written implementation. */
abstract class ForwardingDatabase : RoomDatabase() {
    abstract fun tasks(): TaskDao
    abstract fun labels(): LabelDao
    abstract fun messageLabels(): MessageLabelDao
    abstract fun ruleEngine(): RuleDao
    abstract fun pendingJobs(): PendingJobDao
    abstract fun rules(): ForwardRuleDao
    abstract fun batches(): ForwardBatchDao
    abstract fun targets(): ForwardTargetDao
}

/** A query with its arguments bound in order. */
fun roomQuery(sql: String, vararg args: Any?): RoomSQLiteQuery =
    RoomSQLiteQuery.acquire(sql, args.size).also { SimpleSQLiteQuery.bind(it, args) }

/**
 * Runs a DAO write off the main thread: the Callable is called in ContactsSmsQuery's coroutine (case 1)
 * on the IO dispatcher, or at once on a thread that holds a transaction.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> RoomDatabase.write(callable: Callable<T>): T =
    if (inTransaction()) callable.call()
    else withContext(Dispatchers.IO, ContactsSmsQuery(callable, null, 1) as suspend CoroutineScope.() -> T)

/**
 * Runs a DAO read off the main thread: RepositorySuspendAction (case 2) resumes the waiting caller with
 * the Callable's result or failure.
 */
@OptIn(DelicateCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
suspend fun <T> RoomDatabase.read(callable: Callable<T>): T =
    if (inTransaction()) callable.call()
    else suspendCancellableCoroutine { cont ->
        val body = RepositorySuspendAction(callable, cont, null, 2) as suspend CoroutineScope.() -> Unit
        val job = GlobalScope.launch(Dispatchers.IO, block = body)
        cont.invokeOnCancellation { job.cancel() }
    }
