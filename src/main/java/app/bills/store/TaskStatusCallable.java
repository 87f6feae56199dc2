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
 * Binds a string, an optional id and two longs to the update statement
 * and runs it inside a transaction.
 */
public final class TaskStatusCallable implements Callable {
    public final TaskDao database;

    public final String name;

    public final Long parentId;

    public final long startAt;
    public final long endAt;

    /**
     * The statement is acquired and bound before the transaction begins. It is released in the
     * outer finally block, even if begin or execute throws.
     */
    @Override
    public final Object call() {
        SharedSQLiteStatement ruleSqlStatement = (SqlStatement) database.updateStatement;
        SupportSQLiteStatement acquire = ruleSqlStatement.acquire();
        // Bind positions 1 to 4 must follow the placeholder order of updateStatement.
        acquire.bindString(1, name);
        // A null parentId binds SQL NULL at position 2 instead of a number.
        if (parentId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindLong(2, parentId);
        }
        acquire.bindLong(3, startAt);
        acquire.bindLong(4, endAt);
        RoomDatabase roomDatabase = (ForwardingDatabase_Impl) database.db;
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
            ruleSqlStatement.release(acquire);
        }
    }

    public TaskStatusCallable(TaskDao database, String name, Long parentId, long startAt, long endAt) {
        this.database = database;
        this.name = name;
        this.parentId = parentId;
        this.startAt = startAt;
        this.endAt = endAt;
    }
}
