package app.messaging.repository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** The body ContactNameCache runs to look a name up: the contacts' lookup of its address. */
public final class NameLookupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContactNameCache cache;
    public final String address;
    public final int caseIndex;
    public int label;

    public NameLookupCoroutine(ContactNameCache cache, String address, Continuation completion, int caseIndex) {
        super(2, completion);
        this.cache = cache;
        this.address = address;
        this.caseIndex = caseIndex;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NameLookupCoroutine(cache, address, completion, caseIndex);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NameLookupCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                // Suspended, or the name at once
                return cache.contacts.lookupName(address, this);
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
