/*
 * Adapts the DAO's two loaders to a Kotlin one-argument function. kind 0 passes the
 * LongSparseArray argument to loadConditions, any other kind passes it to loadActions, and the
 * call returns Unit.
 */
package app.bills.store;

import androidx.collection.LongSparseArray;
import app.forward.impl.RuleEngineDao;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RuleDaoCallback implements Function1 {
    public final RuleEngineDao database;
    public final int          kind;

    public RuleDaoCallback(final RuleEngineDao database, final int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override public Object invoke(final Object byRule) {
        switch (kind) {
            case 0 -> {
                database.loadConditions((LongSparseArray) byRule);
            }
            default -> {
                database.loadActions((LongSparseArray) byRule);
            }
        }
        return Unit.INSTANCE;
    }
}
