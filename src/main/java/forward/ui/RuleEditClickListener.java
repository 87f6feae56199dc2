/*
 * Handles clicks on the forwarding-rule edit screen by action code: 0 closes the screen, 1 adds a
 * blank manual number row, 2 opens the contact picker, 3 validates and saves the rule, and any
 * other code asks before deleting. Saving reads every form field from the activity's binding and
 * rejects a missing name, unticked consent or empty targets with a toast. It then builds a
 * ForwardRule and wraps it in a PendingRuleSave. That save runs at once when the device has no
 * screen lock; otherwise it is parked in pendingSave until the credential check returns.
 */
package forward.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.eldedor.app.messaging.data.forward.ForwardRule;
import com.eldedor.app.messaging.ui.contacts.ContactPickerActivity;
import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity;
import com.sharesms.app.R;

import databinding.ForwardRuleEditBinding;
import databinding.ForwardRuleItemBinding;

import rules.PendingRuleSave;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class RuleEditClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch; it is fixed when the listener is attached to its button.
     */
    public final int action;
    public final ForwardRuleEditActivity activity;

    public RuleEditClickListener(ForwardRuleEditActivity forwardRuleEditActivity, int action) {
        this.action = action;
        this.activity = forwardRuleEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String senderMode;
        String bodyValue;
        String bodyMode;
        int action = this.action;
        ForwardRuleEditActivity context = this.activity;
        switch (action) {
            case 0: {
                context.finish();
                break;
            }
            case 1: {
                context.addManualNumberRow("");
                break;
            }
            case 2: {
                ForwardRuleEditActivity editActivity = this.activity;
                ActivityResultLauncher<Intent> launcher = editActivity.resultLauncher;
                // The keys of selectedContacts are copied into a list and then into an array,
                // because the "numbers" extra is sent as a String array; the result comes back
                // through resultLauncher.
                Collection<String> collectionKeySet = editActivity.selectedContacts.keySet();
                Collection numbers = CollectionsKt.toList(collectionKeySet);
                String[] elements = (String[]) numbers.toArray(new String[0]);
                Intent intent = new Intent(editActivity, ContactPickerActivity.class).putExtra("numbers", elements);
                launcher.launch(intent);
                break;
            }
            case 3: {
                ForwardRuleEditBinding forwardRuleEditBinding = context.binding;
                // The name is trimmed first, so a name made only of spaces counts as empty and
                // stops the save.
                String name = StringsKt.trim((CharSequence) forwardRuleEditBinding.nameInput.getText().toString()).toString();
                if (name.length() == 0) {
                    Toast.makeText(context, R.string.rule_need_name, Toast.LENGTH_SHORT).show();
                } else {
                    ForwardRuleEditBinding forwardRuleEditBinding2 = context.binding;
                    // Checks run in the order name, consent, targets, and only the first failure
                    // is shown as a toast.
                    if (!forwardRuleEditBinding2.consentCheck.isChecked()) {
                        Toast.makeText(context, R.string.rule_need_consent, Toast.LENGTH_SHORT).show();
                    } else {
                        ForwardRuleEditBinding forwardRuleEditBinding3 = context.binding;
                        int checkedRadioButtonId = forwardRuleEditBinding3.destinationGroup.getCheckedRadioButtonId();
                        ForwardRuleEditBinding forwardRuleEditBinding4 = context.binding;
                        // MANUAL is the fallback, also when no radio button is checked and the id
                        // is -1, since neither contact radio matches then.
                        String destinationMode = checkedRadioButtonId == forwardRuleEditBinding4.allContactsRadio.getId() ? "ALL_CONTACTS" : "MANUAL";
                        ForwardRuleEditBinding forwardRuleEditBinding5 = context.binding;
                        if (checkedRadioButtonId == forwardRuleEditBinding5.selectedContactsRadio.getId()) {
                            destinationMode = "SELECTED_CONTACTS";
                        }
                        ArrayList rows = context.manualNumberRows;
                        // Each manual row is trimmed and empty entries are then dropped, so blank
                        // rows added by action 1 are not targets; rows " 123 ", "" and "456" give
                        // [123, 456].
                        ArrayList trimmedNumbers = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                        for (Object row : rows) {
                            String number = ((ForwardRuleItemBinding) row).numberInput.getText().toString();
                            trimmedNumbers.add(StringsKt.trim((CharSequence) number).toString());
                        }
                        ArrayList manualNumbersList = new ArrayList();
                        for (Object number : trimmedNumbers) {
                            if (((String) number).length() > 0) {
                                manualNumbersList.add(number);
                            }
                        }
                        // Only the chosen mode is checked for targets; ALL_CONTACTS needs none,
                        // and the manual list is stored whatever the mode is.
                        if (destinationMode.equals("MANUAL") && manualNumbersList.isEmpty()) {
                            Toast.makeText(context, R.string.rule_need_targets, Toast.LENGTH_SHORT).show();
                        } else if (destinationMode.equals("SELECTED_CONTACTS") && context.selectedContacts.isEmpty()) {
                            Toast.makeText(context, R.string.rule_need_targets, Toast.LENGTH_SHORT).show();
                        } else {
                            long ruleId = context.ruleId;
                            // A non-positive ruleId is turned into 0 before it goes into the rule.
                            if (ruleId <= 0) {
                                ruleId = 0;
                            }
                            ForwardRuleEditBinding forwardRuleEditBinding5b = context.binding;
                            boolean enabled = forwardRuleEditBinding5b.enabledCheck.isChecked();
                            ForwardRuleEditBinding forwardRuleEditBinding6 = context.binding;
                            int selectedItemPosition = forwardRuleEditBinding6.senderModeSpinner.getSelectedItemPosition();
                            // Spinner positions map to fixed strings: 1 is EQUALS, 2 is CONTAINS,
                            // and anything else, including 0, is ANY, so reordering the spinner
                            // entries changes the stored mode.
                            if (selectedItemPosition == 1) {
                                senderMode = "EQUALS";
                            } else if (selectedItemPosition == 2) {
                                senderMode = "CONTAINS";
                            } else {
                                senderMode = "ANY";
                            }
                            ForwardRuleEditBinding forwardRuleEditBinding7 = context.binding;
                            String senderValue = StringsKt.trim((CharSequence) forwardRuleEditBinding7.senderValueInput.getText().toString()).toString();
                            // Sender, body and extra are stored as null when the trimmed text is
                            // blank.
                            if (StringsKt.isBlank(senderValue)) {
                                senderValue = null;
                            }
                            ForwardRuleEditBinding forwardRuleEditBinding8 = context.binding;
                            int selectedItemPosition2 = forwardRuleEditBinding8.bodyModeSpinner.getSelectedItemPosition();
                            // Body spinner mapping: 1 is CONTAINS, 2 is STARTS_WITH, and anything
                            // else is ANY.
                            if (selectedItemPosition2 == 1) {
                                bodyMode = "CONTAINS";
                            } else if (selectedItemPosition2 == 2) {
                                bodyMode = "STARTS_WITH";
                            } else {
                                bodyMode = "ANY";
                            }
                            ForwardRuleEditBinding forwardRuleEditBinding9 = context.binding;
                            String bodyText = StringsKt.trim((CharSequence) forwardRuleEditBinding9.bodyValueInput.getText().toString()).toString();
                            if (StringsKt.isBlank(bodyText)) {
                                bodyValue = null;
                            } else {
                                bodyValue = bodyText;
                            }
                            // At most five manual numbers, one per line
                            String manualNumbers = CollectionsKt.joinToString(CollectionsKt.take(manualNumbersList, 5), "\n", "", "", -1, "...", null);
                            ForwardRuleEditBinding forwardRuleEditBinding10 = context.binding;
                            String extraValue = StringsKt.trim((CharSequence) forwardRuleEditBinding10.prefixInput.getText().toString()).toString();
                            if (StringsKt.isBlank(extraValue)) {
                                extraValue = null;
                            }
                            ForwardRuleEditBinding forwardRuleEditBinding11 = context.binding;
                            boolean cooldownEnabled = forwardRuleEditBinding11.cooldownCheck.isChecked();
                            ForwardRuleEditBinding forwardRuleEditBinding12 = context.binding;
                            boolean expiryEnabled = forwardRuleEditBinding12.expiryCheck.isChecked();
                            // The expiry is always now plus 86,400,000 ms, which is 24 hours, and
                            // it is passed to the rule whether or not expiry is ticked.
                            long dayFromNow = System.currentTimeMillis() + 86400000;
                            List<Integer> cooldownMinutesOptions = context.cooldownValuesMinutes;
                            ForwardRuleEditBinding forwardRuleEditBinding13 = context.binding;
                            int selectedItemPosition3 = forwardRuleEditBinding13.cooldownSpinner.getSelectedItemPosition();
                            // The spinner position indexes cooldownValuesMinutes; a position
                            // outside 0 to lastIndex, such as -1 with nothing selected or any
                            // position with an empty list, falls back to 60. With options [15, 60,
                            // 240], position 2 gives 240.
                            int cooldownMinutes = ((Number) (selectedItemPosition3 >= 0 && selectedItemPosition3 <= CollectionsKt.getLastIndex(cooldownMinutesOptions)
                                    ? cooldownMinutesOptions.get(selectedItemPosition3)
                                    : Integer.valueOf(60))).intValue();
                            // The rule is built from the normalised values above; the sender-line
                            // and OTP flags are read straight from their checkboxes.
                            ForwardRule rule = new ForwardRule(ruleId, name, enabled, senderMode, senderValue, bodyMode, bodyValue, destinationMode,
                                    manualNumbers, extraValue, cooldownEnabled, cooldownMinutes, expiryEnabled, dayFromNow,
                                    context.binding.includeSenderLineCheck.isChecked(), context.binding.includeOtpCheck.isChecked());
                            // The save is wrapped instead of run so it can either run now or wait
                            // for the lock-screen check; it is built from the activity, the rule,
                            // the destination mode and code 2.
                            PendingRuleSave pendingRuleSave = new PendingRuleSave(context, rule, destinationMode, 2);
                            Object systemService = context.getSystemService(Context.KEYGUARD_SERVICE);
                            // getSystemService returns a plain Object, so the manager is used only
                            // when it really is a KeyguardManager.
                            KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
                            // An intent is requested only when a PIN, pattern or password lock is
                            // set; if createConfirmDeviceCredentialIntent still returns null, the
                            // code falls through to the direct save.
                            Intent intent = keyguardManager != null && keyguardManager.isDeviceSecure()
                                    ? keyguardManager.createConfirmDeviceCredentialIntent("Confirm it's you", "Authenticate to create a forwarding rule")
                                    : null;
                            if (intent != null) {
                                // Save after the user confirms the screen lock
                                context.pendingSave = pendingRuleSave;
                                // pendingSave has to be set before the launch, because
                                // RuleEditResultCallback's action 0 reads that field on the result
                                // and then clears it.
                                context.authLauncher.launch(intent);
                            } else {
                                Toast.makeText(context, "Tip: set a screen lock to protect forwarding rules", Toast.LENGTH_SHORT).show();
                                // With no credential intent, the rule is saved right after the tip
                                // toast.
                                pendingRuleSave.invoke();
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // Deletion is only confirmed here: the positive button passes the work to
                // RuleDeleteListener with code 0, and Cancel just closes the dialog.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(R.string.rule_delete);
                RuleDeleteListener listener = new RuleDeleteListener(0, context);
                builder.setPositiveButton(R.string.rule_delete, listener);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                break;
            }
        }
    }
}
