/*
 * Handles clicks on the rule-creation screen: one id closes the activity, and the other builds a
 * rule from the screen's choices and saves it. To save, the checked radio button picks the action
 * (mute, pin, or add the spinner's label). The activity's sender id becomes both the rule name and
 * a SENDER_ID condition. The rule, condition and action go to CreateRuleSaveCoroutine, launched in
 * the activity's lifecycle scope. The activity's binding and senderId must be set before a save
 * click, or the click throws.
 */
package app.messaging.rules;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.bills.store.Label;
import app.bills.store.Rule;
import app.bills.store.RuleAction;
import app.bills.store.RuleCondition;

import databinding.CreateRuleBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import com.eldedor.app.messaging.ui.rules.CreateRuleActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;

/**
 * One instance per button; handlerId picks the behavior, and activity supplies the binding, labels
 * and senderId, all read at click time.
 */
public final class CreateRuleClickListener implements View.OnClickListener {
    // 0 closes the activity; any other value saves the rule
    public final int handlerId;
    public final CreateRuleActivity activity;

    public CreateRuleClickListener(CreateRuleActivity createRuleActivity, int handlerId) {
        this.handlerId = handlerId;
        this.activity = createRuleActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RuleAction action;
        switch (this.handlerId) {
            case 0:
                this.activity.finish();
                return;
            default:
                CreateRuleActivity createRuleActivity = this.activity;
                CreateRuleBinding createRuleBinding = createRuleActivity.binding;
                Object obj = null;
                // The binding is re-read and null-checked before each use; the helper throws when
                // it is unset, so the throw null after it never runs.
                if (createRuleBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // getCheckedRadioButtonId returns -1 when nothing is checked, which matches
                // neither mute nor pin and so falls through to the label branch.
                int checkedRadioButtonId = createRuleBinding.radioGroup.getCheckedRadioButtonId();
                CreateRuleBinding createRuleBinding2 = createRuleActivity.binding;
                if (createRuleBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                if (checkedRadioButtonId == createRuleBinding2.muteRadio.getId()) {
                    action = new RuleAction(25, "MUTE", null);
                } else {
                    CreateRuleBinding createRuleBinding3 = createRuleActivity.binding;
                    if (createRuleBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (checkedRadioButtonId == createRuleBinding3.pinRadio.getId()) {
                        action = new RuleAction(25, "PIN", null);
                    } else {
                        List labels = createRuleActivity.labels;
                        CreateRuleBinding createRuleBinding4 = createRuleActivity.binding;
                        if (createRuleBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        int selectedItemPosition = createRuleBinding4.labelSpinner.getSelectedItemPosition();
                        Intrinsics.checkNotNullParameter(labels, "<this>");
                        // An out-of-range position, such as -1 when nothing is selected or an
                        // index past the end of labels, leaves obj null and shows the toast instead
                        // of saving.
                        if (selectedItemPosition >= 0 && selectedItemPosition <= CollectionsKt.getLastIndex(labels)) {
                            obj = labels.get(selectedItemPosition);
                        }
                        Label label = (Label) obj;
                        if (label == null) {
                            // Nothing is saved and the activity stays open so a label can still be
                            // chosen.
                            Toast.makeText(createRuleActivity, "Pick a label", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The label's id goes in as text, so a label with id 7 yields the
                            // value "7".
                            action = new RuleAction(17, "ADD_LABEL", String.valueOf(label.id));
                        }
                    }
                }
                String senderId = createRuleActivity.senderId;
                // senderId must be set before saving; null throws instead of saving a rule with no
                // sender.
                if (senderId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("senderId");
                    throw null;
                }
                // The rule is named from the sender, so sender id 12345 gives "From 12345".
                Rule rule = new Rule("From ".concat(senderId), 100);
                // senderId is read again and null-checked before it becomes the SENDER_ID
                // condition's value.
                String sender = createRuleActivity.senderId;
                if (sender != null) {
                    // The save runs asynchronously in the activity's lifecycle scope, so onClick
                    // returns at once and the coroutine is cancelled if the activity is destroyed
                    // first.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(createRuleActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreateRuleSaveCoroutine(createRuleActivity, rule, new RuleCondition("SENDER_ID", sender), action, null));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("senderId");
                    throw null;
                }
        }
    }
}
