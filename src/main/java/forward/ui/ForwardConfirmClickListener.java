/*
 * Handles clicks on the forward confirmation screen, with one listener class serving two buttons
 * that are told apart by the action code. Both codes finish the activity at once when it has no
 * positive batchId. Otherwise they launch a ForwardCancelCoroutine in the activity's lifecycle
 * scope, so that work is cancelled if the activity is destroyed.
 */
package forward.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity;

public final class ForwardConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ForwardConfirmActivity activity;

    public ForwardConfirmClickListener(ForwardConfirmActivity forwardConfirmActivity, int action) {
        this.action = action;
        this.activity = forwardConfirmActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ForwardConfirmActivity forwardConfirmActivity = this.activity;
        // Action 0 starts the coroutine with code 1 and any other action starts it with code 0, so
        // the two buttons reach different branches of the coroutine.
        switch (action) {
            case 0: {
                if (forwardConfirmActivity.batchId <= 0) {
                    forwardConfirmActivity.finish();
                    break;
                } else {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(forwardConfirmActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ForwardCancelCoroutine(1, forwardConfirmActivity));
                    break;
                }
            }
            default: {
                if (forwardConfirmActivity.batchId <= 0) {
                    forwardConfirmActivity.finish();
                    break;
                } else {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(forwardConfirmActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ForwardCancelCoroutine(0, forwardConfirmActivity));
                    break;
                }
            }
        }
    }
}
