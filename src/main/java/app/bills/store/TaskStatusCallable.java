package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import storage.TaskDao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Binds a string, an optional id and two longs to the status statement
 * and runs it inside a transaction.
 */
public final class TaskStatusCallable implements Callable {
    public final TaskDao database;

    public final String status;

    public final Long completedByMessageId;

    public final long updatedAt;
    public final long taskId;

    /**
     * The statement is acquired and bound before the transaction begins. It is released in the
     * outer finally block, even if begin or execute throws.
     */
    @Override
    public final Object call() {
        SharedSQLiteStatement statement = database.statusStatement;
        SupportSQLiteStatement acquire = statement.acquire();
        // Bind positions 1 to 4 must follow the placeholder order of statusStatement.
        acquire.bindString(1, status);
        // A null completedByMessageId binds SQL NULL at position 2 instead of a number.
        if (completedByMessageId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindLong(2, completedByMessageId);
        }
        acquire.bindLong(3, updatedAt);
        acquire.bindLong(4, taskId);
        RoomDatabase roomDatabase = database.db;
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                // Without this mark, endTransaction rolls the update back.
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            statement.release(acquire);
        }
    }

    public TaskStatusCallable(TaskDao database, String status, Long completedByMessageId, long updatedAt, long taskId) {
        this.database = database;
        this.status = status;
        this.completedByMessageId = completedByMessageId;
        this.updatedAt = updatedAt;
        this.taskId = taskId;
    }
}
