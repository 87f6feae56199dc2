/*
 * Receives activity results for the rule edit screen and picks a branch by action code: 0 handles
 * the device-credential result, and any other code handles the contact picker result. The
 * credential branch runs the save parked in the activity's pendingSave. The picker branch rebuilds
 * selectedContacts from the returned number and name arrays and then refreshes the shown count.
 */
package forward.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.widget.Toast;

import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity;

import java.util.LinkedHashMap;

import rules.PendingRuleSave;

public final class RuleEditResultCallback implements ActivityResultCallback {
    public final int action;
    public final ForwardRuleEditActivity activity;

    public RuleEditResultCallback(ForwardRuleEditActivity forwardRuleEditActivity, int action) {
        this.action = action;
        this.activity = forwardRuleEditActivity;
    }

    @Override // ActivityResultCallback
    public final void onActivityResult(Object obj) {
        handleResult(obj);
    }

    public final void handleResult(Object obj) {
        int action = this.action;
        ForwardRuleEditActivity editActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        switch (action) {
            case 0: {
                // The pending save runs only on RESULT_OK.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    PendingRuleSave pendingRuleSave = editActivity.pendingSave;
                    if (pendingRuleSave != null) {
                        pendingRuleSave.invoke();
                    }
                } else {
                    Toast.makeText(editActivity, "Authentication cancelled — rule not saved", Toast.LENGTH_SHORT).show();
                }
                // pendingSave is cleared on every outcome, so a parked save runs at most once and
                // never after a cancelled check.
                editActivity.pendingSave = null;
                break;
            }
            default: {
                LinkedHashMap contacts = editActivity.selectedContacts;
                int resultCode = result.getResultCode();
                Intent intent = result.getData();
                // Any result other than RESULT_OK leaves selectedContacts and the count as they
                // were.
                if (resultCode == Activity.RESULT_OK) {
                    String[] numbers = intent != null ? intent.getStringArrayExtra("numbers") : null;
                    // A missing extra or a null data intent becomes an empty array, so an OK
                    // result with no data clears the selection.
                    if (numbers == null) {
                        numbers = new String[0];
                    }
                    String[] names = intent != null ? intent.getStringArrayExtra("names") : null;
                    if (names == null) {
                        names = new String[0];
                    }
                    // The map is cleared and refilled, so the result replaces the selection rather
                    // than merging into it; names are matched by index, and numbers [A, B, C] with
                    // names [x] give A with x, and B and C with "". A repeated number keeps its
                    // first position but takes the later name.
                    contacts.clear();
                    int index = 0;
                    for (String number : numbers) {
                        String name = (index < 0 || index > names.length + (-1)) ? null : names[index];
                        if (name == null) {
                            name = "";
                        }
                        contacts.put(number, name);
                        index++;
                    }
                    editActivity.updateSelectedCount();
                }
                break;
            }
        }
    }
}
