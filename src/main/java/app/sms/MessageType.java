/*
 * Message kinds decoded from the SMS type column; UNKNOWN covers unmatched codes.
 */
package app.sms;

public enum MessageType {
   INBOX,
   SENT,
   OUTBOX,
   FAILED,
   QUEUED,
   DRAFT,
   UNKNOWN;
}
