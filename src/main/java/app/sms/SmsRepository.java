package app.sms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import app.messaging.repository.ContactNameCache;
import app.messaging.repository.ContactsSmsQuery;
import app.messaging.repository.RepositorySuspendAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

public final class SmsRepository {
   public final Context context;
   public final ContactNameCache nameCache;

   public SmsRepository(Context context, ContactNameCache nameCache) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(nameCache, "nameCache");
      this.context = context;
      this.nameCache = nameCache;
   }

   public final Object markThreadRead(long threadId, Continuation completion) {
      // Operation 2 selects the mark-read branch of ThreadMessageJob.
      Object result = BuildersKt.withContext(Dispatchers.getIO(), new ThreadMessageJob(this, threadId, (Continuation)null, 2), completion);
      // The suspension marker is passed through unchanged so the caller suspends. Any other result
      // is replaced by Unit.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   /** The conversations with contact names, newest first. */
   public final Object conversations(Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getIO(), new ContactsSmsQuery(this, (Continuation)null, 2), completion);
   }

   public final Object threadMessages(long threadId, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getIO(), new ThreadMessageJob(this, threadId, (Continuation)null, 1), completion);
   }

   public final Object deleteThread(long threadId, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getIO(), new ThreadMessageJob(this, threadId, (Continuation)null, 0), completion);
   }

   /** Stores a received SMS in the inbox; the row's uri, or null when it was not stored. */
   public final Object persistInbound(String address, String body, long dateMs, long dateSent, int subId, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getIO(), new InboundSmsPersister(this, address, body, dateMs, dateSent, subId, (Continuation)null), completion);
   }

   /** The thread id for an address, or -1 when the lookup failed. */
   public final Object getOrCreateThreadId(String address, Continuation completion) {
      return BuildersKt.withContext(Dispatchers.getIO(), new RepositorySuspendAction(this, address, (Continuation)null, 3), completion);
   }

   /** Stores an outgoing message in the outbox until its send is reported; its uri. */
   public final Uri insertOutgoing(String address, String body, int subscriptionId) {
      ContentValues values = new ContentValues();
      values.put("address", address);
      values.put("body", body);
      values.put("date", System.currentTimeMillis());
      values.put("read", 1);
      values.put("seen", 1);
      values.put("type", Telephony.Sms.MESSAGE_TYPE_OUTBOX);
      if (subscriptionId >= 0) {
         values.put("sub_id", subscriptionId);
      }
      return this.context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
   }

   public final void updateType(Uri uri, int type) {
      ContentValues values = new ContentValues();
      values.put("type", type);
      // A FAILED message stays FAILED, so a part sent after a failed one does not mark it sent.
      this.context.getContentResolver().update(uri, values, "type != ?", new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_FAILED)});
   }
}
