/*
 * Gives access to the labels table. Each query or write is wrapped in a LabelQueryCallable or
 * WriteCallable that carries this DAO and a selector number, and runs through the database's read
 * or write helper. The untyped result is cast to the return type.
 */
package storage

import app.bills.store.EntityInserter
import app.bills.store.Label
import app.bills.store.LabelQueryCallable
import app.bills.store.WriteCallable
import com.eldedor.app.messaging.data.forward.ForwardingDatabase
import com.eldedor.app.messaging.data.forward.read
import com.eldedor.app.messaging.data.forward.roomQuery
import com.eldedor.app.messaging.data.forward.write

/** The label DAO. */
class LabelDao(@JvmField val db: ForwardingDatabase) {
    @JvmField val insertAdapter =
        EntityInserter(db, "INSERT INTO labels (id,name,color,isSystem,createdAt) VALUES (nullif(?, 0),?,?,?,?)") {
            it as Label
            // Values must stay in the same order as the column list above.
            arrayOf(it.id, it.name, it.color, it.isSystem, it.createdAt)
        }

    @Suppress("UNCHECKED_CAST")
    suspend fun all() = db.read(LabelQueryCallable(this, roomQuery("SELECT * FROM labels ORDER BY name"), 0)) as List<Label>

    /**
     * SQL = compares text case-sensitively by default, so "travel" does not find "Travel"; no row
     * gives null.
     */
    suspend fun getByName(name: String) =
        db.read(LabelQueryCallable(this, roomQuery("SELECT * FROM labels WHERE name = ?", name), 1)) as Label?

    suspend fun insert(label: Label) = db.write(WriteCallable(this, 0, label)) as Long
}
