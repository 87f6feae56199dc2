/*
 * Runs as a coroutine body that writes one received SMS into the system inbox.
 * SmsRepository.persistInbound builds it with a null completion and hands it to withContext on the
 * IO dispatcher. invoke then creates a copy bound to the real completion and runs invokeSuspend.
 * That call inserts the row and returns its uri, or null after logging a failure.
 */
package app.sms;

import android.content.ContentValues;
import android.provider.Telephony;
import android.util.Log;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

public final class InboundSmsPersister extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String address;
   public final String body;
   public final int subId;
   public final SmsRepository repository;
   public final long dateMs;
   public final long dateSent;

   public InboundSmsPersister(SmsRepository repository, String address, String body, long dateMs, long dateSent, int subId, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.address = address;
      this.body = body;
      this.dateMs = dateMs;
      this.dateSent = dateSent;
      this.subId = subId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      SmsRepository repository = this.repository;
      String address = this.address;
      String body = this.body;
      long dateMs = this.dateMs;
      long dateSent = this.dateSent;
      int subId = this.subId;
      // Carries every field over; only the completion changes.
      return new InboundSmsPersister(repository, address, body, dateMs, dateSent, subId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((InboundSmsPersister)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Read before the try so the failure log can still name the sender.
      String address = this.address;
      // Rethrows if the coroutine was resumed with a failure, before any provider write.
      ResultKt.throwOnFailure(result);

      try {
         ContentValues values = new ContentValues();
         String body = this.body;
         long dateMs = this.dateMs;
         long dateSent = this.dateSent;
         int subId = this.subId;
         values.put("address", address);
         values.put("body", body);
         values.put("date", dateMs);
         values.put("date_sent", dateSent);
         // Stored as unread and unseen; type 1 is the provider's inbox type.
         values.put("read", 0);
         values.put("seen", 0);
         values.put("type", 1);
         // A negative subscription id means none is known.
         if (subId >= 0) {
            values.put("sub_id", subId);
         }

         return this.repository.context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
      } catch (Exception e) {
         StringBuilder message = new StringBuilder();
         message.append("FAILED to persist inbound SMS from ");
         message.append(address);
         Log.e("SmsProviderRepo", message.toString(), e);
         return null;
      }
   }
}
