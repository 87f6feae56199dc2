package app.messaging.repository;

import kotlin.text.StringsKt;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import app.sms.SmsRepository;

import kotlin.io.CloseableKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

/** Suspend lambdas of the contacts and SMS repositories; {@code caseIndex} selects the body. */
public final class RepositorySuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * create keeps the same case, so a copy runs the same body as the action it came from.
     */
    public final int caseIndex;
    /** Case 0: the number to look up. Case 1: the owning {@link LifecycleCoroutineScopeImpl}. Case 2: the continuation to resume. Case 3: the address to look up. */
    public final Object input;
    /**
     * Case 0 holds the ContactsRepository, case 1 the scope passed to create, case 2 a Callable,
     * case 3 the SmsRepository.
     */
    public Object receiver;

    public RepositorySuspendAction(LifecycleCoroutineScopeImpl owner, Continuation completion) {
        super(2, completion);
        caseIndex = 1;
        input = owner;
    }

    public RepositorySuspendAction(Object self, Object payload, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        receiver = self;
        input = payload;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0: {
                String q = (String) input;
                ResultKt.throwOnFailure(result);
                ContactsRepository repo = (ContactsRepository) receiver;
                // Returns null without querying unless READ_CONTACTS is granted.
                if (ContextCompat.checkSelfPermission(repo.context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || StringsKt.isBlank(q)) {
                    return null;
                }
                try {
                    // Encoding keeps characters such as '+', '#' or '/' inside one path segment of
                    // the lookup URI.
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(q));
                    Cursor c = repo.context.getContentResolver().query(
                        uri, new String[]{"display_name"}, null, null, null
                    );
                    if (c == null) return null;
                    String name;
                    try {
                        // Only the first matching row is used; an empty cursor gives null.
                        name = c.moveToFirst() ? c.getString(0) : null;
                    } catch (Throwable t) {
                        // Close the cursor and keep the original failure
                        CloseableKt.closeFinally(c, t);
                        // Errors pass through the outer catch, which takes only Exception;
                        // exceptions are logged and give null.
                        throw t;
                    }
                    c.close();
                    return name;
                } catch (Exception e) {
                    Log.w("ContactsRepo", "PhoneLookup failed for ".concat(q), e);
                }
                return null;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                LifecycleCoroutineScopeImpl owner = (LifecycleCoroutineScopeImpl) input;
                Lifecycle registry = owner.getLifecycle$lifecycle_common();
                Lifecycle.State state = registry.getCurrentState();
                Lifecycle.State initialized = Lifecycle.State.INITIALIZED;
                // At or past INITIALIZED the owner is handed to the registry; otherwise the job in
                // the receiver's context, if any, is cancelled.
                if (state.compareTo(initialized) >= 0) {
                    registry.addObserver(owner);
                    return Unit.INSTANCE;
                }
                Job parentJob = (Job) ((CoroutineScope) receiver).getCoroutineContext().get(Job.Key);
                if (parentJob != null) {
                    parentJob.cancel(null);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                CancellableContinuation cont = (CancellableContinuation) input;
                ResultKt.throwOnFailure(result);
                try {
                    // Both the result and any failure go to the continuation, so this body itself
                    // never throws from the call.
                    cont.resumeWith(((Callable) receiver).call());
                } catch (Throwable t) {
                    cont.resumeWith(ResultKt.createFailure(t));
                }
                return Unit.INSTANCE;
            }
            default: {
                String address = (String) input;
                ResultKt.throwOnFailure(result);
                long id;
                try {
                    id = Telephony.Threads.getOrCreateThreadId(((SmsRepository) receiver).context, address);
                } catch (Exception e) {
                    Log.w("SmsProviderRepo", "getOrCreateThreadId failed for " + address, e);
                    // -1 marks a failed lookup; callers must check for it before using the value
                    // as a thread id.
                    id = -1L;
                }
                return id;
            }
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (caseIndex) {
            case 0:
                return new RepositorySuspendAction(receiver, input, completion, 0);
            case 1: {
                // Only case 1 keeps the scope value; the other cases ignore it.
                RepositorySuspendAction action = new RepositorySuspendAction((LifecycleCoroutineScopeImpl) input, completion);
                action.receiver = value;
                return action;
            }
            case 2:
                return new RepositorySuspendAction(receiver, input, completion, 2);
            default:
                return new RepositorySuspendAction(receiver, input, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (caseIndex) {
            case 0: {
                RepositorySuspendAction action = (RepositorySuspendAction) create(scope, (Continuation) continuation);
                // Cases 0 and 3 return the body's result; cases 1 and 2 always return Unit.
                return action.invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                RepositorySuspendAction action = (RepositorySuspendAction) create(scope, (Continuation) continuation);
                action.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                RepositorySuspendAction action = (RepositorySuspendAction) create(scope, (Continuation) continuation);
                action.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                RepositorySuspendAction action = (RepositorySuspendAction) create(scope, (Continuation) continuation);
                return action.invokeSuspend(Unit.INSTANCE);
            }
        }
    }
}
