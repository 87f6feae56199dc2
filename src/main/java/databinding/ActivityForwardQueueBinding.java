/*
 * Binds the forward-queue layout. inflate inflates activity_forward_queue with no parent, and the
 * private constructor looks up the batch list and empty view by id once. getRoot hands the
 * inflated root to setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sharesms.app.R;

/** The forward queue's views (activity_forward_queue). */
public final class ActivityForwardQueueBinding implements ViewBinding {
    public final View rootView;
    public final RecyclerView batchList;
    public final TextView emptyView;

    private ActivityForwardQueueBinding(View root) {
        rootView = root;
        // findViewById returns null for an id missing from the layout, leaving the field null; a
        // view of another type fails with ClassCastException here.
        batchList = root.findViewById(R.id.batchList);
        emptyView = root.findViewById(R.id.emptyView);
    }

    public static ActivityForwardQueueBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root is detached until the caller attaches
        // it, for example with setContentView.
        return new ActivityForwardQueueBinding(inflater.inflate(R.layout.activity_forward_queue, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
