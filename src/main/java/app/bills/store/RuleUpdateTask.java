/*
 * Runs the DAO's update statement once inside a transaction, with two bound values, a rule id and
 * a time, and returns Unit so the work fits a Callable. The statement is acquired from the DAO and
 * released in the outer finally.
 */
package app.bills.store;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.forward.impl.RuleEngineDao;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class RuleUpdateTask implements Callable {
    public final long          ruleId, triggeredAt;
    public final RuleEngineDao database;

    public RuleUpdateTask(final RuleEngineDao database, final long ruleId, final long triggeredAt) {
        this.database = database;
        this.ruleId = ruleId;
        this.triggeredAt = triggeredAt;
    }

    @Override public Object call() {
        final SupportSQLiteStatement __stmt = database.updateRuleStatement.acquire();
        final RoomDatabase __db = database.database;
        // Values are bound by position: ruleId fills parameter 1 and triggeredAt fills parameter
        // 2. The update statement's placeholders must take them in that order.
        __stmt.bindLong(1, ruleId);
        __stmt.bindLong(2, triggeredAt);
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
            // Released even when beginTransaction or the update throws, so the shared statement
            // always goes back to the DAO.
            database.updateRuleStatement.release(__stmt);
        }
    }
}
