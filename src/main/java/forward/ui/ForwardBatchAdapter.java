/*
 * Shows forward batches in a RecyclerView, one card per ForwardBatchRow in items.
 * onCreateViewHolder inflates the card layout and binds its five child views, failing at once if
 * any is absent. onBindViewHolder fills in the rule, the source, a progress bar and a
 * sent-of-total label, and wires the cancel button to a listener built with this adapter. items
 * starts as an empty list, so the list shows nothing until the public field is set.
 */
package forward.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import databinding.ItemForwardBatchBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.sharesms.app.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewbinding.ViewBindings;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public final class ForwardBatchAdapter extends Adapter {
    public final Function1 onCancel;
    public List items = EmptyList.INSTANCE;

    public ForwardBatchAdapter(Function1 onCancel) {
        this.onCancel = onCancel;
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // RecyclerView.Adapter
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_batch, parent, false);
        // missingId is moved forward before each lookup, so when a lookup returns null it names
        // that view; a layout without the progress bar, for example, throws with the resource name
        // of progressBatch.
        int missingId = R.id.btnCancelBatch;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnCancelBatch);
        if (materialButton != null) {
            missingId = R.id.progressBatch;
            LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.progressBatch);
            if (linearProgressIndicator != null) {
                missingId = R.id.tvBatchProgress;
                TextView progressText = (TextView) ViewBindings.findChildViewById(view, R.id.tvBatchProgress);
                if (progressText != null) {
                    missingId = R.id.tvBatchRule;
                    TextView ruleText = (TextView) ViewBindings.findChildViewById(view, R.id.tvBatchRule);
                    if (ruleText != null) {
                        missingId = R.id.tvBatchSource;
                        TextView sourceText = (TextView) ViewBindings.findChildViewById(view, R.id.tvBatchSource);
                        if (sourceText != null) {
                            // All five views are known to exist only here; the root is cast to
                            // MaterialCardView, so the layout's root must be one.
                            return new BatchViewHolder(new ItemForwardBatchBinding((MaterialCardView) view, materialButton, linearProgressIndicator, progressText, ruleText, sourceText));
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(ViewHolder holder, int position) {
        BatchViewHolder batchViewHolder = (BatchViewHolder) holder;
        Object obj = this.items.get(position);
        ForwardBatchRow forwardBatchRow = (ForwardBatchRow) obj;
        ItemForwardBatchBinding itemForwardBatchBinding = batchViewHolder.binding;
        MaterialCardView materialCardView = itemForwardBatchBinding.rootView;
        MaterialButton materialButton = itemForwardBatchBinding.btnCancelBatch;
        Context context = materialCardView.getContext();
        itemForwardBatchBinding.tvBatchRule.setText(forwardBatchRow.batch.getRuleName());
        itemForwardBatchBinding.tvBatchSource.setText(forwardBatchRow.batch.getSourceAddress());
        LinearProgressIndicator linearProgressIndicator = itemForwardBatchBinding.progressBatch;
        int totalTargets = forwardBatchRow.batch.getTotalTargets();
        // The bar's max is clamped to at least 1 so a batch with zero targets still gets a usable
        // range; the label still shows the raw total, so 0 targets gives max 1 and a label built
        // from 0 sent and 0 total.
        if (totalTargets < 1) {
            totalTargets = 1;
        }
        linearProgressIndicator.setMax(totalTargets);
        linearProgressIndicator.setProgress(forwardBatchRow.sent);
        itemForwardBatchBinding.tvBatchProgress.setText(context.getString(R.string.fwd_batch_progress, Integer.valueOf(forwardBatchRow.sent), Integer.valueOf(forwardBatchRow.batch.getTotalTargets())));
        // Cancel shows only while some sends are pending.
        materialButton.setVisibility(forwardBatchRow.pending > 0 ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because holders are recycled; it captures this
        // adapter, action code 3 and the row bound now, so a click acts on the current row rather
        // than one bound earlier.
        materialButton.setOnClickListener(new BatchCancelClickListener(this, 3, forwardBatchRow));
    }
}
