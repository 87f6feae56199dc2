/*
 * Binds one forward-queue row. Unlike the inflating bindings, it has no inflate method and no id
 * lookups. A public constructor receives the card and its five child views, already found by the
 * caller, and getRoot returns the card. Nothing here checks the views for null.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** One row of the forward queue (item_forward_batch). */
public final class ItemForwardBatchBinding implements ViewBinding {
    public final MaterialCardView rootView;
    public final MaterialButton btnCancelBatch;
    public final LinearProgressIndicator progressBatch;
    public final TextView tvBatchProgress;
    public final TextView tvBatchRule;
    public final TextView tvBatchSource;

    /**
     * The three TextView parameters share one type, so swapping the progress, rule and source
     * arguments compiles but shows text in the wrong views.
     */
    public ItemForwardBatchBinding(MaterialCardView rootView, MaterialButton btnCancelBatch, LinearProgressIndicator progressBatch,
                                   TextView tvBatchProgress, TextView tvBatchRule, TextView tvBatchSource) {
        this.rootView = rootView;
        this.btnCancelBatch = btnCancelBatch;
        this.progressBatch = progressBatch;
        this.tvBatchProgress = tvBatchProgress;
        this.tvBatchRule = tvBatchRule;
        this.tvBatchSource = tvBatchSource;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
