/*
 * Binds the forwarding-rule editor's layout. inflate inflates forward_rule_edit with no parent,
 * and the private constructor resolves every field by id in a single pass. Text inputs,
 * checkboxes, spinners, radio buttons, buttons and two containers are exposed as public final
 * fields for the editor to read and wire. Each field's declared type is what the lookup is cast
 * to. If a layout view has another class, construction fails with ClassCastException. A missing id
 * leaves the field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.sharesms.app.R;

/** The forwarding-rule editor's views (forward_rule_edit): one name each for the editor and its loader. */
public final class ForwardRuleEditBinding implements ViewBinding {
    public final View rootView;
    public final EditText nameInput;
    public final CheckBox enabledCheck;
    /**
     * The sender and body settings each pair a Spinner with an EditText. Both the spinner and its
     * paired input are separate fields, and nothing here links them.
     */
    public final Spinner senderModeSpinner;
    public final EditText senderValueInput;
    public final Spinner bodyModeSpinner;
    public final EditText bodyValueInput;
    public final EditText prefixInput;
    public final CheckBox includeSenderLineCheck;
    public final CheckBox includeOtpCheck;
    public final CheckBox cooldownCheck;
    /**
     * cooldownSpinner is resolved separately from cooldownCheck. Enabling or disabling it follows
     * the checkbox only where the code that uses this binding does so.
     */
    public final Spinner cooldownSpinner;
    public final CheckBox expiryCheck;
    /**
     * Typed as plain View, so only View members such as setVisibility are available on it without
     * a cast.
     */
    public final View targetSection;
    /**
     * The three radio buttons are looked up by their own ids as well as through the group, so
     * callers can check or test them directly.
     */
    public final RadioGroup destinationGroup;
    public final RadioButton manualNumbersRadio;
    public final RadioButton selectedContactsRadio;
    public final RadioButton allContactsRadio;
    /**
     * Typed as LinearLayout, so views added to it are laid out in the orientation its XML
     * declares.
     */
    public final LinearLayout manualNumbersContainer;
    public final Button addNumberButton;
    public final TextView selectedCountText;
    public final Button pickContactsButton;
    public final CheckBox consentCheck;
    public final Button closeButton;
    public final Button saveButton;
    public final Button deleteButton;

    /**
     * All lookups happen here once; later layout changes are not picked up.
     */
    private ForwardRuleEditBinding(View root) {
        rootView = root;
        nameInput = root.findViewById(R.id.nameInput);
        enabledCheck = root.findViewById(R.id.enabledCheck);
        senderModeSpinner = root.findViewById(R.id.senderModeSpinner);
        senderValueInput = root.findViewById(R.id.senderValueInput);
        bodyModeSpinner = root.findViewById(R.id.bodyModeSpinner);
        bodyValueInput = root.findViewById(R.id.bodyValueInput);
        prefixInput = root.findViewById(R.id.prefixInput);
        includeSenderLineCheck = root.findViewById(R.id.includeSenderLineCheck);
        includeOtpCheck = root.findViewById(R.id.includeOtpCheck);
        cooldownCheck = root.findViewById(R.id.cooldownCheck);
        cooldownSpinner = root.findViewById(R.id.cooldownSpinner);
        expiryCheck = root.findViewById(R.id.expiryCheck);
        targetSection = root.findViewById(R.id.targetSection);
        destinationGroup = root.findViewById(R.id.destinationGroup);
        manualNumbersRadio = root.findViewById(R.id.manualNumbersRadio);
        selectedContactsRadio = root.findViewById(R.id.selectedContactsRadio);
        allContactsRadio = root.findViewById(R.id.allContactsRadio);
        manualNumbersContainer = root.findViewById(R.id.manualNumbersContainer);
        addNumberButton = root.findViewById(R.id.addNumberButton);
        selectedCountText = root.findViewById(R.id.selectedCountText);
        pickContactsButton = root.findViewById(R.id.pickContactsButton);
        consentCheck = root.findViewById(R.id.consentCheck);
        closeButton = root.findViewById(R.id.closeButton);
        saveButton = root.findViewById(R.id.saveButton);
        deleteButton = root.findViewById(R.id.deleteButton);
    }

    public static ForwardRuleEditBinding inflate(LayoutInflater inflater) {
        // The root stays detached until the caller attaches it.
        return new ForwardRuleEditBinding(inflater.inflate(R.layout.forward_rule_edit, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
