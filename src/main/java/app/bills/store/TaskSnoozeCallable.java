package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import storage.TaskDao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Binds three longs to the snooze statement and runs it inside a transaction.
 */
public final class TaskSnoozeCallable implements Callable {
    public final TaskDao database;

    public final long until;

    /**
     * Binds until, updatedAt and taskId at positions 1, 2 and 3, which must match the placeholders
     * of snoozeStatement.
     */
    @Override
    public final Object call() {
        SharedSQLiteStatement statement = database.snoozeStatement;
        SupportSQLiteStatement acquire = statement.acquire();
        acquire.bindLong(1, until);
        acquire.bindLong(2, updatedAt);
        acquire.bindLong(3, taskId);
        RoomDatabase roomDatabase = database.db;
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
            statement.release(acquire);
        }
    }

    public TaskSnoozeCallable(TaskDao database, long until, long updatedAt, long taskId) {
        this.database = database;
        this.until = until;
        this.updatedAt = updatedAt;
        this.taskId = taskId;
    }

    /**
     * Declared after the constructor but assigned in it, just like until.
     */
    public final long updatedAt;
    public final long taskId;
}
