/*
 * Holds one SMS row as an immutable value with field-by-field equality, built by ThreadMessageJob
 * from a provider cursor. equals checks all eight fields in order, and hashCode folds them with
 * multiplier 31 through HashUtil. toString prints each field as name=value.
 */
package app.sms;

import android.net.Uri;

import hashing.HashUtil;

import kotlin.jvm.internal.Intrinsics;

public final class MessageItem {
   public final long id;
   public final long threadId;
   public final String address;
   public final String body;
   public final long dateMs;
   public final MessageType type;
   public final boolean read;
   public final Uri uri;

   /**
    * There are no null checks here, but hashCode calls type.hashCode(), so type must be non-null
    * for items that get hashed.
    */
   public MessageItem(long id, long threadId, String address, String body, long dateMs, MessageType type, boolean read, Uri uri) {
      super();
      this.id = id;
      this.threadId = threadId;
      this.address = address;
      this.body = body;
      this.dateMs = dateMs;
      this.type = type;
      this.read = read;
      this.uri = uri;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MessageItem)) {
         return false;
      } else {
         MessageItem item = (MessageItem)other;
         if (this.id != item.id) {
            return false;
         } else if (this.threadId != item.threadId) {
            return false;
         } else if (!Intrinsics.areEqual(this.address, item.address)) {
            return false;
         } else if (!Intrinsics.areEqual(this.body, item.body)) {
            return false;
         } else if (this.dateMs != item.dateMs) {
            return false;
         } else if (this.type != item.type) {
            // Enum constants are compared by identity.
            return false;
         } else if (this.read != item.read) {
            return false;
         } else {
            // uri is compared with equals, so two items with the same row path match.
            return Intrinsics.areEqual(this.uri, item.uri);
         }
      }
   }

   @Override
   public int hashCode() {
      // Same 31-multiplier chain as ConversationSummary: id, threadId, address, body and dateMs
      // feed HashUtil steps before type and read.
      int result = Long.hashCode(this.id) * 31;
      result = HashUtil.mixString(HashUtil.mixString(HashUtil.mixLong(this.threadId, result, 31), 31, this.address), 31, this.body);
      result = HashUtil.mixLong(this.dateMs, result, 31);
      result = (this.type.hashCode() + result) * 31;
      result = (Boolean.hashCode(this.read) + result) * 31;
      Uri uri = this.uri;
      // A null uri adds 0 instead of throwing.
      return result + (uri == null ? 0 : uri.hashCode());
   }

   @Override
   public String toString() {
      return "MessageItem(id=" + this.id + ", threadId=" + this.threadId + ", address=" + this.address + ", body=" + this.body + ", dateMs=" + this.dateMs + ", type=" + this.type + ", read=" + this.read + ", uri=" + this.uri + ")";
   }
}
