package app.messaging.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContactSearchContinuation extends ContinuationImpl {
    public String query;
    public Object result;
    public int label;
    public final ContactsRepository repository;

    public ContactSearchContinuation(ContactsRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags the call to search as resuming this continuation; the lower bits keep
        // the step label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.search(null, this);
    }
}
