/*
 * Runs one of three SMS-provider jobs for a single thread as a coroutine body: delete its rows,
 * load its newest messages, or mark it read. SmsRepository passes each job to withContext on the
 * IO dispatcher. invoke builds a copy bound to the real completion via create and runs
 * invokeSuspend, which picks the job by operation. Every branch catches provider exceptions, logs
 * a warning, and returns Unit or the list built so far instead of throwing.
 */
package app.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import kotlin.io.CloseableKt;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

// operation: 0 deletes the thread, 1 loads its messages, 2 marks it read.
public final class ThreadMessageJob extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Any code other than 0 or 1 takes the mark-read path, and create turns it into 2.
    */
   public final int operation;
   public final SmsRepository repository;
   public final long threadId;

   public ThreadMessageJob(SmsRepository repository, long threadId, Continuation completion, int operation) {
      // Arity 2 matches invoke's (scope, completion) pair.
      super(2, completion);
      this.operation = operation;
      this.repository = repository;
      this.threadId = threadId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The scope argument is ignored; the copy keeps repository, thread id and operation and
      // binds the new completion.
      switch (this.operation) {
         case 0:
            return new ThreadMessageJob(this.repository, this.threadId, completion, 0);
         case 1:
            return new ThreadMessageJob(this.repository, this.threadId, completion, 1);
         default:
            return new ThreadMessageJob(this.repository, this.threadId, completion, 2);
      }
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      switch (this.operation) {
         case 0:
            return ((ThreadMessageJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
         case 1:
            return ((ThreadMessageJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((ThreadMessageJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      switch (this.operation) {
         case 0: {
            Unit unit = Unit.INSTANCE;
            // Rethrows if resumed with a failure, before any provider call.
            ResultKt.throwOnFailure(result);

            try {
               ContentResolver resolver = this.repository.context.getContentResolver();
               long threadId = this.threadId;
               // Removes every SMS row in the thread; a thread with no rows deletes nothing and
               // raises no error.
               resolver.delete(Telephony.Sms.CONTENT_URI, "thread_id = ?", new String[]{String.valueOf(threadId)});
            } catch (Exception e) {
               // The caller gets Unit either way, so success and failure look alike to it.
               Log.w("SmsProviderRepo", "Failed to delete thread " + this.threadId, e);
               return unit;
            }

            return unit;
         }
         case 1: {
            ResultKt.throwOnFailure(result);
            // Made before the query so a null cursor or a failed query still yields an empty list.
            ArrayList messages = new ArrayList();

            try {
               ContentResolver resolver = this.repository.context.getContentResolver();
               Uri smsUri = Telephony.Sms.CONTENT_URI;
               String[] projection = new String[]{"_id", "thread_id", "address", "body", "date", "type", "read"};
               long threadId = this.threadId;
               // The limit rides on the sort clause, so at most the 500 newest messages in the
               // thread come back; each is put first, so the list runs oldest to newest.
               Cursor cursor = resolver.query(smsUri, projection, "thread_id = ?", new String[]{String.valueOf(threadId)}, "date DESC LIMIT 500");
               if (cursor == null) {
                  return messages;
               }

               // Every item takes the job's thread id, which the selection already guarantees for
               // each row.
               long messageThreadId = this.threadId;

               try {
                  // A missing column throws here; the cursor is closed and the outer catch returns
                  // the list, still empty at this point.
                  int idColumn = cursor.getColumnIndexOrThrow("_id");
                  int addressColumn = cursor.getColumnIndexOrThrow("address");
                  int bodyColumn = cursor.getColumnIndexOrThrow("body");
                  int dateColumn = cursor.getColumnIndexOrThrow("date");
                  int typeColumn = cursor.getColumnIndexOrThrow("type");
                  int readColumn = cursor.getColumnIndexOrThrow("read");

                  while (cursor.moveToNext()) {
                     long id = cursor.getLong(idColumn);
                     String value = cursor.getString(addressColumn);
                     String address;
                     // Null address and body become empty strings, so items never carry null for
                     // either.
                     if (value == null) {
                        address = "";
                     } else {
                        address = value;
                     }

                     value = cursor.getString(bodyColumn);
                     String body;
                     if (value == null) {
                        body = "";
                     } else {
                        body = value;
                     }

                     long dateMs = cursor.getLong(dateColumn);
                     MessageType type;
                     // Codes follow the provider's MESSAGE_TYPE values; any other code, such as 0,
                     // becomes UNKNOWN.
                     switch (cursor.getInt(typeColumn)) {
                        case 1:
                           type = MessageType.INBOX;
                           break;
                        case 2:
                           type = MessageType.SENT;
                           break;
                        case 3:
                           type = MessageType.DRAFT;
                           break;
                        case 4:
                           type = MessageType.OUTBOX;
                           break;
                        case 5:
                           type = MessageType.FAILED;
                           break;
                        case 6:
                           type = MessageType.QUEUED;
                           break;
                        default:
                           type = MessageType.UNKNOWN;
                     }

                     boolean read;
                     // Only exactly 1 counts as read; 0 or any other value is unread.
                     if (cursor.getInt(readColumn) == 1) {
                        read = true;
                     } else {
                        read = false;
                     }

                     // E.g. id 42 gives the base SMS uri with 42 appended as its last segment.
                     Uri uri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, String.valueOf(id));
                     // E.g. rows arriving dated 30, 20, 10 end up as 10, 20, 30.
                     messages.add(0, new MessageItem(id, messageThreadId, address, body, dateMs, type, read, uri));
                  }
               } catch (Throwable failure) {
                  // Close the cursor, keeping any close failure as suppressed, then rethrow.
                  CloseableKt.closeFinally(cursor, failure);
                  // Exceptions reach the outer catch, which returns the items added before the
                  // failure; Errors propagate.
                  throw failure;
               }

               // Normal-path close; the failure path closed it inside the catch above.
               cursor.close();
               return messages;
            } catch (Exception e) {
               Log.w("SmsProviderRepo", "Thread query failed for " + this.threadId, e);
               return messages;
            }
         }
         default: {
            Object unit = Unit.INSTANCE;
            ResultKt.throwOnFailure(result);

            try {
               ContentValues values = new ContentValues();
               // Sets both flags, so the messages stop counting as unread and unseen.
               values.put("read", 1);
               values.put("seen", 1);
               ContentResolver resolver = this.repository.context.getContentResolver();
               Uri smsUri = Telephony.Sms.CONTENT_URI;
               long threadId = this.threadId;
               // read = 0 limits the write to unread rows; e.g. a thread with 3 unread of 10
               // updates 3 rows, and the 7 already read keep their seen value.
               resolver.update(smsUri, values, "thread_id = ? AND read = 0", new String[]{String.valueOf(threadId)});
            } catch (Exception e) {
               StringBuilder message = new StringBuilder();
               message.append("Failed to mark thread ");
               message.append(this.threadId);
               message.append(" read");
               Log.w("SmsProviderRepo", message.toString(), e);
               // As with delete, a failure is only logged and Unit is returned.
               return unit;
            }

            return unit;
         }
      }
   }
}
