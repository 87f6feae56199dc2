/*
 * Gives access to the tasks table. Inserts bind 21 Task fields through insertAdapter. Reads go
 * through BillQueryCallable with selectors 0 and 2, and writes through WriteCallable,
 * TaskStatusCallable or TaskSnoozeCallable, each run by the database's read or write helper. Both
 * SqlStatement fields hold UPDATE text whose bind order is noted above each.
 */
package storage

import app.bills.store.BillQueryCallable
import app.bills.store.EntityInserter
import app.bills.store.TaskSnoozeCallable
import app.bills.store.TaskStatusCallable
import app.bills.store.Task
import app.bills.store.WriteCallable
import app.forward.dao.SqlStatement
import com.eldedor.app.messaging.data.forward.ForwardingDatabase
import com.eldedor.app.messaging.data.forward.read
import com.eldedor.app.messaging.data.forward.roomQuery
import com.eldedor.app.messaging.data.forward.write

/** The task DAO. */
class TaskDao(@JvmField val db: ForwardingDatabase) {
    /**
     * The statement has 21 placeholders: nullif(?, 0) for id, then 20 more. An id of 0 lets SQLite
     * assign the row id that insert returns.
     */
    @JvmField val insertAdapter = EntityInserter(
        db,
        "INSERT INTO tasks (id,title,kind,status,biller,accountLast4,amount,minAmount,dueAt,payLink,senderAddress," +
            "senderVerified,sourceMessageId,dedupKey,confidence,autoCreated,remindOffsetsDays,recurringEveryMonthDay," +
            "completedByMessageId,createdAt,updatedAt) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
    ) {
        it as Task
        // The array must keep the column list's order; adding a column means adding it at the same
        // position in both places.
        arrayOf(
            it.id, it.title, it.kind, it.status, it.biller, it.accountLast4, it.amount, it.minAmount, it.dueAt, it.payLink,
            it.senderAddress, it.senderVerified, it.sourceMessageId, it.dedupKey, it.confidence, it.autoCreated,
            it.remindOffsetsDays, it.recurringEveryMonthDay, it.completedByMessageId, it.createdAt, it.updatedAt,
        )
    }

    /** snooze(until, updatedAt, id) */
    @JvmField val snoozeStatement = SqlStatement(db, "UPDATE tasks SET dueAt = ?, updatedAt = ? WHERE id = ?")

    /** setStatus(status, completedByMessageId, updatedAt, id) */
    @JvmField val statusStatement =
        SqlStatement(db, "UPDATE tasks SET status = ?, completedByMessageId = ?, updatedAt = ? WHERE id = ?")

    /**
     * Ascending dueAt puts tasks with a NULL dueAt first, since SQLite sorts NULL lowest.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun all() = db.read(BillQueryCallable(this, roomQuery("SELECT * FROM tasks ORDER BY dueAt"), 0)) as List<Task>

    /**
     * Returns null when no row has the id.
     */
    suspend fun byId(id: Long) = db.read(BillQueryCallable(this, roomQuery("SELECT * FROM tasks WHERE id = ?", id), 2)) as Task?

    suspend fun insert(task: Task) = db.write(WriteCallable(this, 3, task)) as Long

    /**
     * Passing null for completedByMessageId clears it, which is how a task is reopened.
     */
    suspend fun setStatus(status: String, completedByMessageId: Long?, updatedAt: Long, id: Long) {
        db.write(TaskStatusCallable(this, status, completedByMessageId, updatedAt, id))
    }

    /**
     * Only dueAt and updatedAt change; status and everything else stay as they were.
     */
    suspend fun snooze(until: Long, updatedAt: Long, id: Long) {
        db.write(TaskSnoozeCallable(this, until, updatedAt, id))
    }
}
