/*
 * Holds one conversation-list entry as an immutable value with field-by-field equality. equals
 * compares all nine fields, and hashCode folds the same fields in declaration order with
 * multiplier 31. toString prints each field as name=value.
 */
package app.sms;

import hashing.HashUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationSummary {
   public final long threadId;
   public final String address;
   public final String displayName;
   public final String snippet;
   public final long dateMs;
   public final int messageCount;
   public final int unreadCount;
   public final boolean muted;
   public final boolean pinned;

   public ConversationSummary(long threadId, String address, String displayName, String snippet, long dateMs, int messageCount, int unreadCount, boolean muted, boolean pinned) {
      super();
      // Only snippet is checked: a null snippet throws at construction, while address and
      // displayName may be null.
      Intrinsics.checkNotNullParameter(snippet, "snippet");
      this.threadId = threadId;
      this.address = address;
      this.displayName = displayName;
      this.snippet = snippet;
      this.dateMs = dateMs;
      this.messageCount = messageCount;
      this.unreadCount = unreadCount;
      this.muted = muted;
      this.pinned = pinned;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ConversationSummary)) {
         return false;
      } else {
         ConversationSummary summary = (ConversationSummary)other;
         // Checks run in field order and stop at the first mismatch; areEqual treats two nulls as
         // equal.
         if (this.threadId != summary.threadId) {
            return false;
         } else if (!Intrinsics.areEqual(this.address, summary.address)) {
            return false;
         } else if (!Intrinsics.areEqual(this.displayName, summary.displayName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.snippet, summary.snippet)) {
            return false;
         } else if (this.dateMs != summary.dateMs) {
            return false;
         } else if (this.messageCount != summary.messageCount) {
            return false;
         } else if (this.unreadCount != summary.unreadCount) {
            return false;
         } else if (this.muted != summary.muted) {
            return false;
         } else {
            return this.pinned == summary.pinned;
         }
      }
   }

   @Override
   public int hashCode() {
      // Each step multiplies the running value by 31 before adding the next field, so field order
      // changes the result; HashUtil carries the running value through the address, snippet and
      // dateMs steps.
      int result = HashUtil.mixString(Long.hashCode(this.threadId) * 31, 31, this.address);
      String displayName = this.displayName;
      // A null displayName adds 0, so it can share a hash with a string whose hash is 0 while the
      // two summaries stay unequal.
      result = HashUtil.mixString((result + (displayName == null ? 0 : displayName.hashCode())) * 31, 31, this.snippet);
      result = HashUtil.mixLong(this.dateMs, result, 31);
      result = (Integer.hashCode(this.messageCount) + result) * 31;
      result = (Integer.hashCode(this.unreadCount) + result) * 31;
      result = (Boolean.hashCode(this.muted) + result) * 31;
      // pinned is added last, with no trailing multiply.
      return Boolean.hashCode(this.pinned) + result;
   }

   @Override
   public String toString() {
      return "ConversationSummary(threadId=" + this.threadId + ", address=" + this.address + ", displayName=" + this.displayName + ", snippet=" + this.snippet + ", dateMs=" + this.dateMs + ", messageCount=" + this.messageCount + ", unreadCount=" + this.unreadCount + ", muted=" + this.muted + ", pinned=" + this.pinned + ")";
   }
}
