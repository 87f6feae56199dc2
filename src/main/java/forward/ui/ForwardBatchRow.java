/*
 * Pairs a ForwardBatch with its sent and pending counts as an immutable value, with equality over
 * all three fields.
 */
package forward.ui;

import com.eldedor.app.messaging.data.forward.ForwardBatch;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardBatchRow {
    public final ForwardBatch batch;
    public final int sent;
    public final int pending;

    public ForwardBatchRow(ForwardBatch forwardBatch, int sent, int pending) {
        this.batch = forwardBatch;
        this.sent = sent;
        this.pending = pending;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForwardBatchRow)) {
            return false;
        }
        ForwardBatchRow forwardBatchRow = (ForwardBatchRow) obj;
        // batch goes through a null-safe comparison; sent and pending must match exactly.
        return Intrinsics.areEqual(this.batch, forwardBatchRow.batch) && this.sent == forwardBatchRow.sent && this.pending == forwardBatchRow.pending;
    }

    @Override
    public final int hashCode() {
        // Computes 31*(31*batch.hashCode()+sent)+pending; a batch hash of 1, sent 2 and pending 3
        // gives 31*33+3 = 1026.
        return Integer.hashCode(this.pending) + ((Integer.hashCode(this.sent) + (this.batch.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Row(batch=" + this.batch + ", sent=" + this.sent + ", pending=" + this.pending + ")";
    }
}
