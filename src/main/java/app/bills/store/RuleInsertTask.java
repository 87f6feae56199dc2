package app.bills.store;

import androidx.room.RoomDatabase;
import app.forward.impl.RuleEngineDao;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Inserts a batch in one transaction, so a failure part-way writes none of it. kind 0 uses the
 * condition inserter, any other value the action inserter; rows must hold matching entities.
 */
public final class RuleInsertTask implements Callable {
    public final ArrayList rows;
    public final RuleEngineDao database;
    public final int          kind;

    public RuleInsertTask(final RuleEngineDao database, final ArrayList rows, final int kind) {
        this.kind = kind;
        this.database = database;
        this.rows = rows;
    }

    @Override public Object call() {
        switch (kind) {
            case 0 -> {
                final RoomDatabase __db = database.database;
                __db.beginTransaction();
                try {
                    (database.conditionInserter).insert(rows);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
            default -> {
                final RoomDatabase __db = database.database;
                __db.beginTransaction();
                try {
                    (database.actionInserter).insert(rows);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }
    }
}
