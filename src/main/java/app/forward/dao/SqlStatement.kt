package app.forward.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/** A shared statement for the given SQL. */
class SqlStatement(db: RoomDatabase, private val sql: String) : SharedSQLiteStatement(db) {
    override fun createQuery() = sql
}
