/*
 * Binds the setup screen's layout. inflate inflates activity_setup with no parent, and the
 * constructor resolves three text inputs, the SIM spinner, the status text and four buttons by id.
 * SetupActivity then uses the fields directly and attaches getRoot with setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.sharesms.app.R;

/** The device setup screen's views (activity_setup). */
public final class ActivitySetupBinding implements ViewBinding {
    public final View rootView;
    public final TextInputEditText serverUrlInput;
    public final TextInputEditText deviceTokenInput;
    public final TextInputEditText nicknameInput;
    public final Spinner simSpinner;
    public final TextView stateText;
    public final Button activateButton;
    public final Button scanButton;
    public final Button connectButton;
    public final Button settingsButton;

    private ActivitySetupBinding(View root) {
        rootView = root;
        // Each lookup runs once here. A missing id leaves its field null, and a view of the wrong
        // class throws ClassCastException while the binding is built.
        serverUrlInput = root.findViewById(R.id.serverUrlInput);
        deviceTokenInput = root.findViewById(R.id.deviceTokenInput);
        nicknameInput = root.findViewById(R.id.nicknameInput);
        simSpinner = root.findViewById(R.id.simSpinner);
        stateText = root.findViewById(R.id.stateText);
        // These four buttons are the ones SetupActivity wires by position, as actions 0 to 3.
        activateButton = root.findViewById(R.id.activateButton);
        scanButton = root.findViewById(R.id.scanButton);
        connectButton = root.findViewById(R.id.connectButton);
        settingsButton = root.findViewById(R.id.settingsButton);
    }

    public static ActivitySetupBinding inflate(LayoutInflater inflater) {
        // The root is not attached here; the caller must attach it.
        return new ActivitySetupBinding(inflater.inflate(R.layout.activity_setup, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
