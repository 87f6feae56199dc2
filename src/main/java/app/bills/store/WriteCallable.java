/*
 * Wraps one database write as a Callable, with kind choosing both the DAO type that owner is cast
 * to and the payload type. Kinds 0 to 4 each begin a transaction on the DAO's database, run an
 * insert adapter, mark the transaction successful and end it in a finally block, so a throw from
 * the insert leaves it unmarked. Any other kind binds payload as a string key into the pending-job
 * DAO's shared statement and runs it in a transaction. owner and payload must match the kind's
 * casts, or call() throws a ClassCastException.
 */
package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.sms.queue.PendingJobDao;

import kotlin.Unit;

import storage.TaskDao;
import storage.LabelDao;
import storage.MessageLabelDao;

import app.forward.impl.RuleEngineDao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one write, picked by kind, inside a transaction on the owner's database.
 */
public final class WriteCallable implements Callable {
    public final int kind;

    /**
     * Cast per kind: 0 to LabelDao, 1 to MessageLabelDao, 2 to RuleEngineDao, 3 to TaskDao, and 4
     * or any other value to PendingJobDao.
     */
    public final Object owner;
    /**
     * Cast per kind to a Label, a MessageLabel, a Rule, a Task, an ArrayList of rows, or a String
     * key; only the String key may be null.
     */
    public final Object payload;

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                LabelDao holder = (LabelDao) owner;
                RoomDatabase db = holder.db;
                db.beginTransaction();
                try {
                    // Returns the new row id, boxed. Kinds 2 and 3 do the same, while the other
                    // kinds return Unit.INSTANCE.
                    Long id = holder.insertAdapter.insertAndReturnId((Label) payload);
                    // Marked only after the insert returns. endTransaction in the finally block
                    // commits when the transaction is marked and rolls back otherwise.
                    db.setTransactionSuccessful();
                    return id;
                } finally {
                    db.endTransaction();
                }
            }
            case 1: {
                MessageLabelDao holder = (MessageLabelDao) owner;
                RoomDatabase db = holder.db;
                db.beginTransaction();
                try {
                    holder.insertAdapter.insert((MessageLabel) payload);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
            case 2: {
                RuleEngineDao holder = (RuleEngineDao) owner;
                RoomDatabase db = holder.db;
                db.beginTransaction();
                try {
                    Long id = holder.insertAdapter.insertAndReturnId((Rule) payload);
                    db.setTransactionSuccessful();
                    return id;
                } finally {
                    db.endTransaction();
                }
            }
            case 3: {
                TaskDao holder = (TaskDao) owner;
                RoomDatabase db = holder.db;
                db.beginTransaction();
                try {
                    Long id = holder.insertAdapter.insertAndReturnId((Task) payload);
                    db.setTransactionSuccessful();
                    return id;
                } finally {
                    db.endTransaction();
                }
            }
            case 4: {
                PendingJobDao dao = (PendingJobDao) owner;
                // This DAO exposes its handle as database, not db.
                RoomDatabase db = dao.database;
                db.beginTransaction();
                try {
                    // The whole list is inserted in one call inside one transaction, so a failure
                    // partway leaves none of the rows written.
                    dao.insertAdapter.insert((ArrayList) payload);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                PendingJobDao dao = (PendingJobDao) owner;
                SharedSQLiteStatement stmt = dao.deleteStatement;
                RoomDatabase db = dao.database;
                // The statement is acquired and bound before the transaction opens. Placeholders
                // are 1-based, so index 1 is the first one.
                SupportSQLiteStatement acquire = stmt.acquire();
                String key = (String) payload;
                // A null key is bound as SQL NULL instead of being passed to bindString.
                if (key == null) acquire.bindNull(1);
                else acquire.bindString(1, key);
                try {
                    db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    // Released in the outer finally, after endTransaction, so the shared statement
                    // is handed back whether or not the update succeeded.
                    stmt.release(acquire);
                }
            }
        }
    }

    /**
     * The argument order is owner, kind, payload.
     */
    public WriteCallable(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
}
