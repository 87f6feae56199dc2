package forward.ui;

import android.view.View;

import androidx.lifecycle.s0_2;

import b8.w_2;

import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity;

/**
 * One listener class serves two buttons; action 1 and every other value differ only in the mode
 * given to ForwardCancelCoroutine.
 */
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
        switch (action) {
            case 0: {
                int unused = ForwardConfirmActivity.DEFAULT_VALUE;
                // With no batch id above zero there is nothing to cancel, so the screen just
                // closes.
                if (forwardConfirmActivity.batchId <= 0) {
                    forwardConfirmActivity.finish();
                    break;
                } else {
                    // Mode 1 here; the default branch passes 0.
                    w_2.j(s0_2.e(forwardConfirmActivity), null, new ForwardCancelCoroutine(forwardConfirmActivity, null, 1), 3);
                    break;
                }
            }
            default: {
                int unused = ForwardConfirmActivity.DEFAULT_VALUE;
                if (forwardConfirmActivity.batchId <= 0) {
                    forwardConfirmActivity.finish();
                    break;
                } else {
                    w_2.j(s0_2.e(forwardConfirmActivity), null, new ForwardCancelCoroutine(forwardConfirmActivity, null, 0), 3);
                    break;
                }
            }
        }
    }
}
