package app.bills.store;

import app.forward.impl.RuleEngineDao;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** The body of insertRuleGraph, a suspend function in Java form whose state lives in RuleGraphInsertContinuation. */
public final class RuleGraphInserter {

    /** Inserts the rule, then its conditions and its actions under the new rule id. */
    public static Object insertRuleGraph(RuleEngineDao database, Rule rule, List<RuleCondition> conditions,
                                       List<RuleAction> actions, Continuation completion) {
        RuleGraphInsertContinuation state;
        if (completion instanceof RuleGraphInsertContinuation
                && (((RuleGraphInsertContinuation) completion).continuationState & Integer.MIN_VALUE) != 0) {
            state = (RuleGraphInsertContinuation) completion;
            state.continuationState -= Integer.MIN_VALUE;
        } else {
            state = new RuleGraphInsertContinuation(completion);
        }
        Object result = state.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (state.continuationState) {
            case 0:
                ResultKt.throwOnFailure(result);
                state.repository = database;
                state.conditions = conditions;
                state.actions = actions;
                state.continuationState = 1;
                result = database.insertRule(rule, state);
                if (result == suspended) {
                    return suspended;
                }
            case 1: {
                ResultKt.throwOnFailure(result);
                state.ruleId = (Long) result;
                ArrayList<RuleCondition> rows = new ArrayList<>();
                for (RuleCondition condition : state.conditions) {
                    rows.add(new RuleCondition(0L, state.ruleId, condition.type, condition.op, condition.value, condition.caseSensitive));
                }
                state.continuationState = 2;
                result = state.repository.insertConditions(rows, state);
                if (result == suspended) {
                    return suspended;
                }
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                ArrayList<RuleAction> rows = new ArrayList<>();
                for (RuleAction action : state.actions) {
                    rows.add(new RuleAction(0L, state.ruleId, action.type, action.value, action.excludeOtp));
                }
                state.continuationState = 3;
                result = state.repository.insertActions(rows, state);
                if (result == suspended) {
                    return suspended;
                }
            }
            case 3:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
