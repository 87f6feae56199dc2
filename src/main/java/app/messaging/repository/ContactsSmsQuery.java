package app.messaging.repository;

import kotlin.text.StringsKt;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.sms.ConversationSummary;
import app.sms.SmsRepository;

import kotlin.io.CloseableKt;

import kotlin.Triple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import phone.PhoneNumbers;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import sorting.NewestFirstComparator;

/** Suspend lambdas that query contacts and SMS conversations; {@code caseIndex} selects the body. */
public final class ContactsSmsQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Case 0 holds the ContactsRepository, case 1 a Callable, case 2 the SmsRepository.
     */
    public final Object receiver;

    public ContactsSmsQuery(Object self, Continuation completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        receiver = self;
    }

    public final int caseIndex;

    @Override
    public final Object invokeSuspend(Object result) {
        // Returned when permission is missing, a query cannot run, or no thread is found.
        List list = EmptyList.INSTANCE;
        switch (caseIndex) {
            case 0: {
                ResultKt.throwOnFailure(result);
                Context ctx = ((ContactsRepository) receiver).context;
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    return list;
                }
                ArrayList out = new ArrayList();
                HashSet<String> seen = new HashSet<>();
                try {
                    Cursor c = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{"contact_id", "display_name", "data1"}, null, null,
                            "display_name ASC");
                    if (c == null) return out;
                    try {
                        int idIdx = c.getColumnIndexOrThrow("contact_id");
                        int nameIdx = c.getColumnIndexOrThrow("display_name");
                        int numberIdx = c.getColumnIndexOrThrow("data1");
                        while (c.moveToNext()) {
                            String raw = c.getString(numberIdx);
                            if (raw == null) raw = "";
                            if (!PhoneNumbers.isPhoneNumber(raw)) continue;
                            String norm = PhoneNumbers.normalize(raw);
                            // An empty normalized number is skipped, and seen.add is false for a
                            // number already listed.
                            if (norm.length() == 0 || !seen.add(norm)) continue;
                            long id = c.getLong(idIdx);
                            String display = c.getString(nameIdx);
                            if (display == null) display = "";
                            // A blank name falls back to the raw number so the entry still has
                            // something to show.
                            if (StringsKt.isBlank(display)) display = raw;
                            out.add(new ContactEntry(id, display, raw, norm));
                        }
                    } catch (Throwable t) {
                        // Close the cursor and keep the original failure
                        CloseableKt.closeFinally(c, t);
                        // An exception mid-loop is logged by the outer catch, which then returns
                        // the rows gathered so far.
                        throw t;
                    }
                    c.close();
                } catch (Exception e) {
                    Log.w("ContactsRepo", "Contact query failed", e);
                }
                return out;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                try {
                    return ((Callable) receiver).call();
                } catch (Exception e) {
                    // Checked exceptions from the Callable leave unwrapped; the throw keyword only
                    // satisfies flow analysis.
                    throw rethrow(e);
                }
            default: {
                SmsRepository repo = (SmsRepository) receiver;
                ResultKt.throwOnFailure(result);
                // Keys are thread ids in query order, and they also form the IN list of the second
                // query.
                LinkedHashMap threads = new LinkedHashMap();
                try {
                    Cursor c = repo.context.getContentResolver().query(Telephony.Sms.Conversations.CONTENT_URI,
                            new String[]{"thread_id", "msg_count", "snippet"}, null, null,
                            "date DESC LIMIT 200");
                    if (c == null) return list;
                    try {
                        int tidIdx = c.getColumnIndex("thread_id");
                        // getColumnIndex gives -1 for a missing column; only the count is guarded,
                        // defaulting to 0.
                        int countIdx = c.getColumnIndex("msg_count");
                        int snipIdx = c.getColumnIndex("snippet");
                        while (c.moveToNext()) {
                            long tid = c.getLong(tidIdx);
                            String snippet = c.getString(snipIdx);
                            if (snippet == null) snippet = "";
                            // The date slot stays 0 here; the newest date comes from the
                            // per-message query instead.
                            threads.put(tid, new Triple(snippet, Integer.valueOf(countIdx >= 0 ? c.getInt(countIdx) : 0), Long.valueOf(0L)));
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(c, t);
                        throw t;
                    }
                    c.close();
                } catch (Exception e) {
                    Log.w("SmsProviderRepo", "Conversation query failed (not default SMS app yet?)", e);
                    return list;
                }
                // Stops before building an IN clause with no ids.
                if (threads.isEmpty()) {
                    return list;
                }

                // Per thread: address and date of the newest message, and the number of unread messages
                HashMap addresses = new HashMap();
                HashMap dates = new HashMap();
                HashMap unreadCounts = new HashMap();
                try {
                    ContentResolver resolver = repo.context.getContentResolver();
                    Uri uri = Telephony.Sms.CONTENT_URI;
                    String[] projection = {"thread_id", "address", "date", "read"};
                    Set ids = threads.keySet();
                    Intrinsics.checkNotNullExpressionValue(ids, "<get-keys>(...)");
                    Cursor c = resolver.query(uri, projection,
                            "thread_id IN (" + CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null) + ")", null, "date DESC");
                    if (c != null) {
                        try {
                            int tidIdx = c.getColumnIndexOrThrow("thread_id");
                            int addressIdx = c.getColumnIndexOrThrow("address");
                            int dateIdx = c.getColumnIndexOrThrow("date");
                            int readIdx = c.getColumnIndexOrThrow("read");
                            while (c.moveToNext()) {
                                long tid = c.getLong(tidIdx);
                                if (!addresses.containsKey(tid)) {
                                    String address = c.getString(addressIdx);
                                    addresses.put(tid, address == null ? "" : address);
                                    dates.put(tid, c.getLong(dateIdx));
                                }
                                // Every row with read 0 counts, not just the first; a thread
                                // without such rows shows 0 unread.
                                if (c.getInt(readIdx) == 0) {
                                    Integer unread = (Integer) unreadCounts.get(tid);
                                    if (unread == null) unread = 0;
                                    unreadCounts.put(tid, unread + 1);
                                }
                            }
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(c, t);
                            throw t;
                        }
                        c.close();
                    }
                } catch (Exception e) {
                    Log.w("SmsProviderRepo", "Address resolution failed", e);
                }

                ArrayList out = new ArrayList();
                for (Map.Entry entry : (Set<Map.Entry>) threads.entrySet()) {
                    long threadId = ((Number) entry.getKey()).longValue();
                    Triple counts = (Triple) entry.getValue();
                    String address = (String) addresses.get(threadId);
                    ConversationSummary summary;
                    if (address == null) {
                        summary = null;
                    } else {
                        // An uncached name makes this call wait for the contact lookup, once per
                        // thread.
                        String name = repo.nameCache.resolveDisplayName(address);
                        String snippet = (String) counts.getFirst();
                        Number date = (Long) dates.get(threadId);
                        // Date and address are stored together, so this default applies only if
                        // that pairing changes.
                        if (date == null) date = 0L;
                        int messageCount = ((Number) counts.getSecond()).intValue();
                        Number unread = (Integer) unreadCounts.get(threadId);
                        if (unread == null) unread = 0;
                        summary = new ConversationSummary(threadId, address, name, snippet, date.longValue(),
                                messageCount, unread.intValue(), false, false);
                    }
                    if (summary != null) {
                        out.add(summary);
                    }
                }
                return CollectionsKt.sortedWith(out, new NewestFirstComparator(1));
            }
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (caseIndex) {
            case 0:
                return new ContactsSmsQuery(receiver, completion, 0);
            case 1:
                return new ContactsSmsQuery(receiver, completion, 1);
            default:
                return new ContactsSmsQuery(receiver, completion, 2);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (caseIndex) {
            case 0: {
                ContactsSmsQuery action = (ContactsSmsQuery) create(scope, (Continuation) continuation);
                return action.invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                ContactsSmsQuery action = (ContactsSmsQuery) create(scope, (Continuation) continuation);
                return action.invokeSuspend(Unit.INSTANCE);
            }
            default: {
                ContactsSmsQuery action = (ContactsSmsQuery) create(scope, (Continuation) continuation);
                return action.invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    /** Rethrows a checked exception without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception is thrown
        // as is.
        throw (T) thrown;
    }
}
