package app.messaging.rules;

import app.bills.store.Rule;
import app.bills.store.RuleAction;
import app.bills.store.RuleCondition;

import com.eldedor.app.messaging.ui.rules.CreateRuleActivity;

import java.util.Collections;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** The create-rule screen's save: writes the rule with its condition and action, then closes the screen. */
public final class CreateRuleSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CreateRuleActivity activity;
    public final Rule rule;
    public final RuleCondition condition;
    public final RuleAction action;
    public int label;

    public CreateRuleSaveCoroutine(CreateRuleActivity activity, Rule rule, RuleCondition condition, RuleAction action, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.rule = rule;
        this.condition = condition;
        this.action = action;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CreateRuleSaveCoroutine(activity, rule, condition, action, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CreateRuleSaveCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                if (activity.getDb().ruleEngine().insertRuleGraph(rule, Collections.singletonList(condition),
                        Collections.singletonList(action), this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        activity.finish();
        return Unit.INSTANCE;
    }
}
