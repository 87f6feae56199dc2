package app.bills.store;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps insertRuleGraph's state across suspensions.
 */
public final class RuleGraphInsertContinuation extends ContinuationImpl {
    public Object          result;
    public int             continuationState;
    public RuleDao         repository;
    public List<RuleCondition> conditions;
    public List<RuleAction>       actions;
    public long            ruleId;

    public RuleGraphInsertContinuation(final Continuation continuation) {
        super(continuation);
    }

    @Override public Object invokeSuspend(final Object $result) {
        this.result = $result;
        // The sign bit is set before re-entering; with null arguments, this object's fields are
        // the only state passed in.
        this.continuationState |= Integer.MIN_VALUE;
        return RuleGraphInserter.insertRuleGraph(null, null, null, null, this);
    }
}
