package forward.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.widget.Toast;

import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity;

import java.util.LinkedHashMap;

import rules.PendingRuleSave;

/**
 * Handles two activity results: action 0 for the screen-lock confirmation, any other for the
 * contact picker.
 */
public final class RuleEditResultCallback implements ActivityResultCallback {
    public final int action;
    public final ForwardRuleEditActivity activity;

    public RuleEditResultCallback(ForwardRuleEditActivity forwardRuleEditActivity, int action) {
        this.action = action;
        this.activity = forwardRuleEditActivity;
    }

    @Override // e.b_2
    public final void onActivityResult(Object obj) {
        a(obj);
    }

    public final void a(Object obj) {
        int action = this.action;
        ForwardRuleEditActivity editActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        switch (action) {
            case 0: {
                int unused = ForwardRuleEditActivity.DEFAULT_VALUE;
                // -1 is RESULT_OK; the pending save runs only then.
                if (result.getResultCode() == -1) {
                    PendingRuleSave pendingRuleSave = editActivity.contactHelper;
                    if (pendingRuleSave != null) {
                        pendingRuleSave.invoke();
                    }
                } else {
                    Toast.makeText(editActivity, "Authentication cancelled — rule not saved", 0).show();
                }
                // Cleared on both outcomes so a later result cannot run the same save again.
                editActivity.contactHelper = null;
                break;
            }
            default: {
                int unused = ForwardRuleEditActivity.DEFAULT_VALUE;
                LinkedHashMap contacts = editActivity.selectedContacts;
                int resultCode = result.getResultCode();
                Intent intent = result.getData();
                if (resultCode == -1) {
                    String[] stringArrayExtra = intent != null ? intent.getStringArrayExtra("numbers") : null;
                    // Missing extras are treated as empty arrays, so a bare OK result clears the
                    // selection.
                    if (stringArrayExtra == null) {
                        stringArrayExtra = new String[0];
                    }
                    String[] stringArrayExtra2 = intent != null ? intent.getStringArrayExtra("names") : null;
                    if (stringArrayExtra2 == null) {
                        stringArrayExtra2 = new String[0];
                    }
                    // The picker result replaces the selection rather than merging into it.
                    contacts.clear();
                    int index = 0;
                    for (String str : stringArrayExtra) {
                        // Names pair with numbers by index; a missing name becomes an empty
                        // string, and a repeated number keeps its last name.
                        String str2 = (index < 0 || index > stringArrayExtra2.length + (-1)) ? null : stringArrayExtra2[index];
                        if (str2 == null) {
                            str2 = "";
                        }
                        contacts.put(str, str2);
                        index++;
                    }
                    editActivity.updateSelectedCount();
                }
                break;
            }
        }
    }
}
