/*
 * Writes message-to-label links. insert wraps the row in a WriteCallable with selector 1, and
 * insertAdapter binds messageId, labelId and appliedAt in that order. INSERT OR REPLACE means a
 * row that hits a uniqueness conflict replaces the old one instead of failing.
 */
package storage

import app.bills.store.EntityInserter
import app.bills.store.MessageLabel
import app.bills.store.WriteCallable
import com.eldedor.app.messaging.data.forward.ForwardingDatabase
import com.eldedor.app.messaging.data.forward.write

/** The message-label DAO. */
class MessageLabelDao(@JvmField val db: ForwardingDatabase) {
    @JvmField val insertAdapter =
        EntityInserter(db, "INSERT OR REPLACE INTO message_labels (messageId,labelId,appliedAt) VALUES (?,?,?)") {
            it as MessageLabel
            arrayOf(it.messageId, it.labelId, it.appliedAt)
        }

    suspend fun insert(messageLabel: MessageLabel) {
        db.write(WriteCallable(this, 1, messageLabel))
    }
}
