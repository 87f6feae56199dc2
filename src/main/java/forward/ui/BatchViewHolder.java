/*
 * Keeps a batch card's view binding so the adapter can reach its button, progress bar and texts;
 * the card root is the item view.
 */
package forward.ui;

import databinding.ItemForwardBatchBinding;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class BatchViewHolder extends ViewHolder {
    public final ItemForwardBatchBinding binding;

    public BatchViewHolder(ItemForwardBatchBinding itemForwardBatchBinding) {
        super((MaterialCardView) itemForwardBatchBinding.rootView);
        this.binding = itemForwardBatchBinding;
    }
}
