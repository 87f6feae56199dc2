package app.sms;

import android.content.Context;

import app.messaging.repository.ContactNameCache;

import b8.c0_2;
import b8.w_2;

import h7.Unit;

import app.coroutines.context.Continuation;

import m7.CoroutineSingletons;

import n7.b_2;

import u7.Intrinsics;

public final class SmsRepository {
   public final Context context;
   public final ContactNameCache nameCache;

   public SmsRepository(Context context, ContactNameCache nameCache) {
      super();
      Intrinsics.e(context, "context");
      Intrinsics.e(nameCache, "nameCache");
      this.context = context;
      this.nameCache = nameCache;
   }

   public final Object markThreadRead(long threadId, b_2 completion) {
      // Operation 2 selects the mark-read branch of ThreadMessageJob.
      Object result = w_2.p(c0_2.b, new ThreadMessageJob(this, threadId, (Continuation)null, 2), completion);
      // The suspension marker is passed through unchanged so the caller suspends. Any other result
      // is replaced by Unit.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}
