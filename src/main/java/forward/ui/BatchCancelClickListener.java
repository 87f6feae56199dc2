package forward.ui;

import android.view.View;

/** A queue row's cancel button (kind 3): hands the row to the adapter's onCancel. */
public final class BatchCancelClickListener implements View.OnClickListener {
    public final ForwardBatchAdapter adapter;
    public final int kind;
    public final ForwardBatchRow row;

    public BatchCancelClickListener(ForwardBatchAdapter adapter, int kind, ForwardBatchRow row) {
        this.adapter = adapter;
        this.kind = kind;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        adapter.onCancel.invoke(row);
    }
}
