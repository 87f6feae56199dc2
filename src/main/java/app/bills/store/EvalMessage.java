/*
 * Immutable value for one message: its id, sender address, body, optional SIM subscription id and
 * timestamp. equals, hashCode and toString cover all five fields.
 */
package app.bills.store;

import hashing.HashUtil;

import kotlin.jvm.internal.Intrinsics;

/** A message snapshot with sender address, body, SIM subscription and timestamp. */
public final class EvalMessage {

    public final long id;
    public final String address;
    public final String body;
    public final Integer simSubscriptionId;
    public final long timestamp;

    public EvalMessage(long id, String address, String body, Integer simSubscriptionId, long timestamp) {
        // body must be non-null or construction throws. address and simSubscriptionId may be null.
        Intrinsics.checkNotNullParameter(body, "body");
        this.id = id;
        this.address = address;
        this.body = body;
        this.simSubscriptionId = simSubscriptionId;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EvalMessage)) {
            return false;
        }
        EvalMessage other = (EvalMessage) o;
        if (id != other.id) {
            return false;
        }
        // areEqual treats two nulls as equal, so two messages with no address can still match.
        if (!Intrinsics.areEqual(address, other.address)) {
            return false;
        }
        if (!Intrinsics.areEqual(body, other.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(simSubscriptionId, other.simSubscriptionId)) {
            return false;
        }
        return timestamp == other.timestamp;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, the same set that equals compares, so equal
        // messages get equal hashes. A null simSubscriptionId adds 0, and the timestamp's hash is
        // added last with no further multiply.
        int result = HashUtil.mixString(HashUtil.mixString(Long.hashCode(id) * 31, 31, address), 31, body);
        Integer simSubscriptionId = this.simSubscriptionId;
        int withSim = (result + (simSubscriptionId == null ? 0 : simSubscriptionId.hashCode())) * 31;
        return Long.hashCode(timestamp) + withSim;
    }

    @Override
    public final String toString() {
        return "EvalMessage(id=" + id + ", address=" + address + ", body=" + body + ", simSubscriptionId="
                + simSubscriptionId + ", timestamp=" + timestamp + ")";
    }
}
