/*
 * Immutable link between a message id and a label id. Equality and hashing cover both ids and the
 * time the link was made.
 */
package app.bills.store;

import hashing.HashUtil;

/** Links a message to a label, stamped with when it was applied. */
public final class MessageLabel {

    public final long messageId;
    public final long labelId;
    public final long appliedAt;

    public MessageLabel(long messageId, long labelId) {
        this.messageId = messageId;
        this.labelId = labelId;
        // appliedAt comes from the wall clock at construction. Two links built for the same pair
        // in different milliseconds, such as 1000 and 1001, are therefore not equal.
        this.appliedAt = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageLabel)) {
            return false;
        }
        MessageLabel other = (MessageLabel) o;
        if (messageId != other.messageId) {
            return false;
        }
        if (labelId != other.labelId) {
            return false;
        }
        return appliedAt == other.appliedAt;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(messageId) * 31;
        int withLabel = HashUtil.mixLong(labelId, result, 31);
        return Long.hashCode(appliedAt) + withLabel;
    }

    @Override
    public final String toString() {
        return "MessageLabel(messageId=" + messageId + ", labelId=" + labelId + ", appliedAt=" + appliedAt + ")";
    }
}
