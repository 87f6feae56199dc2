package app.bills.store;

import app.forward.impl.RuleEngineDao;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Binds a database, one rule and its lists so insertRuleGraph can run later; the single argument
 * must be a Continuation, since invoke casts it.
 */
public final class RuleGraphInsertFunction implements Function1 {
    public final RuleEngineDao  database;
    public final Rule            rule;
    public final List<RuleCondition> conditions;
    public final List<RuleAction>    actions;

    public RuleGraphInsertFunction(final RuleEngineDao database, final Rule rule,
                     final List<RuleCondition> conditions,
                     final List<RuleAction> actions) {
        this.rule       = rule;
        this.conditions = conditions;
        this.actions   = actions;
        this.database = database;
    }

    @Override public Object invoke(final Object continuation) {
        return RuleGraphInserter.insertRuleGraph(
                this.database, this.rule, this.conditions, this.actions,
                (Continuation) continuation);
    }
}
