/*
 * Binds the create-rule layout. inflate inflates activity_create_rule detached, and the private
 * constructor finds the title, a radio group with two radio buttons, a label spinner and two
 * buttons. getRoot returns the inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.sharesms.app.R;

/** The create-rule screen's views (activity_create_rule). */
public final class CreateRuleBinding implements ViewBinding {
    public final View rootView;
    public final TextView title;
    public final RadioGroup radioGroup;
    public final RadioButton muteRadio;
    public final RadioButton pinRadio;
    public final Spinner labelSpinner;
    public final Button closeButton;
    public final Button saveButton;

    private CreateRuleBinding(View root) {
        rootView = root;
        title = root.findViewById(R.id.title);
        // A wrong view type at any of these ids throws ClassCastException during construction; a
        // missing id leaves the field null.
        radioGroup = root.findViewById(R.id.radioGroup);
        muteRadio = root.findViewById(R.id.muteRadio);
        pinRadio = root.findViewById(R.id.pinRadio);
        labelSpinner = root.findViewById(R.id.labelSpinner);
        // The layout ids are close and save, not closeButton and saveButton, so renaming either id
        // means editing these lookups.
        closeButton = root.findViewById(R.id.close);
        saveButton = root.findViewById(R.id.save);
    }

    public static CreateRuleBinding inflate(LayoutInflater inflater) {
        // The inflated view is returned unattached, and the caller puts it on screen.
        return new CreateRuleBinding(inflater.inflate(R.layout.activity_create_rule, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
