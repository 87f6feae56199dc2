/*
 * Runs one delete for a rule id inside a transaction on the DAO's database and returns Unit, so
 * the work fits a Callable. kind 0 uses the DAO's rule-delete statement and any other kind its
 * actions-delete statement. Both branches bind ruleId as parameter 1 and follow the same order:
 * acquire, bind, begin, execute, mark successful, end, release.
 */
package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.forward.impl.RuleEngineDao;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class RuleDeleteTask implements Callable {
    public final long         ruleId;
    public final RuleEngineDao database;
    public final int          kind;

    public RuleDeleteTask(final RuleEngineDao database, final long ruleId, final int kind) {
        this.kind = kind;
        this.database = database;
        this.ruleId = ruleId;
    }

    @Override public Object call() {
        switch (kind) {
            case 0 -> {
                // The statement comes from a shared holder on the DAO. It is handed back in the
                // outer finally, so it is released even when beginTransaction or the delete
                // throws.
                final SupportSQLiteStatement __stmt = database.deleteRuleStatement.acquire();
                final RoomDatabase __db = database.database;
                __stmt.bindLong(1, ruleId);
                try {
                    __db.beginTransaction();
                    try {
                        __stmt.executeUpdateDelete();
                        // Reached only if the delete did not throw. An exception skips this call,
                        // and endTransaction then ends the transaction without marking it
                        // successful.
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    database.deleteRuleStatement.release(__stmt);
                }
            }
            default -> {
                // Same steps as kind 0, run against deleteActionsStatement, with ruleId again
                // bound as parameter 1.
                final SupportSQLiteStatement __stmt = database.deleteActionsStatement.acquire();
                final RoomDatabase __db = database.database;
                __stmt.bindLong(1, ruleId);
                try {
                    __db.beginTransaction();
                    try {
                        __stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    database.deleteActionsStatement.release(__stmt);
                }
            }
        }
    }
}
