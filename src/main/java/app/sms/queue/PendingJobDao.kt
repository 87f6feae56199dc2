package app.sms.queue

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import app.bills.store.EntityInserter
import app.bills.store.WriteCallable
import app.forward.dao.SqlStatement
import com.eldedor.app.messaging.data.forward.write
import java.util.concurrent.Callable

/** The pending-job DAO: the gateway's local cache of fetched jobs. */
class PendingJobDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter: EntityInsertionAdapter<Any> =
        EntityInserter(database, "INSERT OR REPLACE INTO pending_jobs (id,recipient,message,status) VALUES (?,?,?,?)") {
            it as PendingJob
            arrayOf(it.id, it.recipient, it.message, it.status)
        }

    /** delete(id) */
    @JvmField val deleteStatement: SharedSQLiteStatement = SqlStatement(database, "DELETE FROM pending_jobs WHERE id = ?")

    suspend fun insertAll(jobs: List<PendingJob>) {
        database.write(WriteCallable(this, 4, ArrayList(jobs)))
    }

    suspend fun delete(id: String) {
        database.write(WriteCallable(this, 5, id))
    }

    suspend fun updateStatus(id: String, status: String) {
        database.write(Callable {
            database.openHelper.writableDatabase.execSQL("UPDATE pending_jobs SET status = ? WHERE id = ?", arrayOf(status, id))
        })
    }
}
