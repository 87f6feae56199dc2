/*
 * Zero-argument function that reads one SetupActivity value each time invoke runs. Nothing is
 * captured at construction, so every call returns what the activity gives at that moment.
 */
package app.setup.connect;

import com.eldedor.app.ui.setup.SetupActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred supplier. producerId picks the SetupActivity getter that invoke returns: 0 gives
 * getViewModelStore(), 1 getDefaultViewModelProviderFactory(), and any other value
 * getDefaultViewModelCreationExtras().
 */
public final class SetupValueSupplier extends Lambda implements Function0 {
    public final int producerId;
    public final SetupActivity activity;

    public SetupValueSupplier(SetupActivity setupActivity, int producerId) {
        // The arity 0 passed to Lambda matches the Function0 interface.
        super(0);
        this.producerId = producerId;
        this.activity = setupActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.producerId) {
            case 0:
                return this.activity.getViewModelStore();
            case 1:
                return this.activity.getDefaultViewModelProviderFactory();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
