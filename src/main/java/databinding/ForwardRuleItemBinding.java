/*
 * Binds one manual-number row whose layout root is itself an EditText. inflate casts the inflated
 * view to EditText, so a layout with any other root class throws ClassCastException there. getRoot
 * returns that same EditText.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.sharesms.app.R;

/** One manual number row of the rule editor (forward_rule_item). */
public final class ForwardRuleItemBinding implements ViewBinding {
    public final EditText numberInput;

    private ForwardRuleItemBinding(EditText numberInput) {
        this.numberInput = numberInput;
    }

    public static ForwardRuleItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params, but
        // the caller must still add it to the parent.
        return new ForwardRuleItemBinding((EditText) inflater.inflate(R.layout.forward_rule_item, parent, false));
    }

    @Override
    public EditText getRoot() {
        return numberInput;
    }
}
