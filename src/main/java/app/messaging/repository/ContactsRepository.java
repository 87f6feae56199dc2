package app.messaging.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** The device's contacts: the list, a name lookup and a search, each off the main thread. */
public final class ContactsRepository {
    public final Context context;

    public ContactsRepository(Context context) {
        this.context = context;
    }

    /** Contacts with phone numbers, by name, one entry per normalized number. */
    public final Object contacts(Continuation completion) {
        return BuildersKt.withContext(Dispatchers.getIO(), new ContactsSmsQuery(this, null, 0), completion);
    }

    /** The display name for a number, or null. */
    public final Object lookupName(String number, Continuation completion) {
        return BuildersKt.withContext(Dispatchers.getIO(), new RepositorySuspendAction(this, number, null, 0), completion);
    }

    /** Contacts whose name or number holds the query, any case. */
    public final Object search(String query, Continuation completion) {
        ContactSearchContinuation state;
        if (completion instanceof ContactSearchContinuation && (((ContactSearchContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            state = (ContactSearchContinuation) completion;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ContactSearchContinuation(this, (ContinuationImpl) completion);
        }
        Object result = state.result;
        switch (state.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                state.query = query;
                state.label = 1;
                result = contacts(state);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        String needle = state.query.toLowerCase(Locale.ROOT);
        ArrayList<ContactEntry> found = new ArrayList<>();
        for (Object item : (List) result) {
            ContactEntry entry = (ContactEntry) item;
            if (entry.displayName.toLowerCase(Locale.ROOT).contains(needle) || entry.number.contains(needle)) {
                found.add(entry);
            }
        }
        return found;
    }
}
