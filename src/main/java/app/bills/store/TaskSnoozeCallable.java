package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.forward.dao.SqlStatement;

import com.eldedor.app.messaging.data.forward.ForwardingDatabase_Impl;

import kotlin.Unit;

import storage.TaskDao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Binds three longs to the delete statement and runs it inside a transaction.
 */
public final class TaskSnoozeCallable implements Callable {
    public final TaskDao database;

    public final long id;

    /**
     * Binds id, fromAt and toAt at positions 1, 2 and 3, which must match the placeholders of
     * deleteStatement.
     */
    @Override
    public final Object call() {
        SharedSQLiteStatement ruleSqlStatement = (SqlStatement) database.deleteStatement;
        SupportSQLiteStatement acquire = ruleSqlStatement.acquire();
        acquire.bindLong(1, id);
        acquire.bindLong(2, fromAt);
        acquire.bindLong(3, toAt);
        RoomDatabase roomDatabase = (ForwardingDatabase_Impl) database.db;
        try {
            // If execute throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back. The outer finally block still releases the statement.
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            ruleSqlStatement.release(acquire);
        }
    }

    public TaskSnoozeCallable(TaskDao database, long id, long fromAt, long toAt) {
        this.database = database;
        this.id = id;
        this.fromAt = fromAt;
        this.toAt = toAt;
    }

    /**
     * Declared after the constructor but assigned in it, just like id.
     */
    public final long fromAt;
    public final long toAt;
}
