package app.bills.store

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

/** An insertion adapter for the given SQL; values gives an entity's bind arguments in placeholder order. */
class EntityInserter(
    db: RoomDatabase,
    private val sql: String,
    private val values: (Any) -> Array<Any?>,
) : EntityInsertionAdapter<Any>(db) {
    override fun createQuery() = sql

    override fun bind(statement: SupportSQLiteStatement, entity: Any) = SimpleSQLiteQuery.bind(statement, values(entity))
}
