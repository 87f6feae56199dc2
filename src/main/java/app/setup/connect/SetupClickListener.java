/*
 * Single click handler for the setup screen, with its behaviour chosen by actionId. Action 0
 * starts device activation, 1 opens a QR scanner for the device token, and 2 validates the form,
 * stores the connection settings and starts connecting; any other value opens this app's system
 * settings page. The listener holds the SetupActivity and reads its binding, simCards and
 * viewModel only when clicked. The activity's binding must therefore be set before an action 2
 * click arrives, or an uninitialized-property exception is thrown.
 */
package app.setup.connect;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import app.settings.SecurePreferences;
import app.settings.SimInfo;
import app.work.ConnectCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.eldedor.app.ui.setup.SetupActivity;
import com.eldedor.app.ui.setup.SetupViewModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import databinding.ActivitySetupBinding;

public final class SetupClickListener implements View.OnClickListener {
    public final int actionId;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity setupActivity, int actionId) {
        this.actionId = actionId;
        this.activity = setupActivity;
    }

    @Override
    public final void onClick(View view) {
        SimInfo selectedSim;
        int actionId = this.actionId;
        SetupActivity setupActivity = this.activity;
        switch (actionId) {
            case 0: {
                Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                setupActivity.activateDevice();
                return;
            }
            case 1: {
                // Builds the scan intent by hand from the integrator's settings: the QR_CODE-only
                // format list, the prompt and beep extras, and the capture activity. When no
                // capture activity is set, it falls back to the library's CaptureActivity.
                IntentIntegrator scanOptions = new IntentIntegrator(setupActivity);
                List<String> formats = Arrays.asList("QR_CODE");
                scanOptions.setDesiredBarcodeFormats(formats);
                Map map = scanOptions.getMoreExtras();
                map.put("PROMPT_MESSAGE", "Scan device token QR code");
                map.put("BEEP_ENABLED", Boolean.FALSE);
                Class cls = scanOptions.getCaptureActivity();
                if (cls == null) {
                    cls = CaptureActivity.class;
                    scanOptions.setCaptureActivity(cls);
                }
                Activity activity = setupActivity;
                Intent intent = new Intent(activity, cls);
                intent.setAction("com.google.zxing.client.android.SCAN");
                Collection<String> collection = formats;
                // Formats are joined with commas, so the single-entry list here yields the extra
                // value "QR_CODE", while a list of QR_CODE and EAN_13 would yield
                // "QR_CODE,EAN_13".
                if (collection != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String format : collection) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(format);
                    }
                    intent.putExtra("SCAN_FORMATS", sb.toString());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Each extra is copied with the putExtra overload that matches its runtime type,
                // so BEEP_ENABLED arrives as a boolean. Any unlisted type falls back to its
                // toString form.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                    } else if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                    } else if (value instanceof Float) {
                        intent.putExtra(key, (Float) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                    } else if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                    } else if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                    } else if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                    } else if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                    } else if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                    } else if (value instanceof String[]) {
                        intent.putExtra(key, (String[]) value);
                    } else {
                        intent.putExtra(key, value.toString());
                    }
                }
                // The scan result comes back to the activity under IntentIntegrator.REQUEST_CODE.
                activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                return;
            }
            case 2: {
                // The binding is re-read and null-checked before each field access. All four
                // inputs are trimmed, so surrounding whitespace is never stored.
                ActivitySetupBinding urlBinding = setupActivity.binding;
                if (urlBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String serverUrl = StringsKt.trim((CharSequence) String.valueOf(urlBinding.serverUrlInput.getText())).toString();
                ActivitySetupBinding tokenBinding = setupActivity.binding;
                if (tokenBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String deviceToken = StringsKt.trim((CharSequence) String.valueOf(tokenBinding.deviceTokenInput.getText())).toString();
                ActivitySetupBinding nicknameBinding = setupActivity.binding;
                if (nicknameBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String enteredNickname = StringsKt.trim((CharSequence) String.valueOf(nicknameBinding.nicknameInput.getText())).toString();
                ActivitySetupBinding simBinding = setupActivity.binding;
                if (simBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int selectedItemPosition = simBinding.simSpinner.getSelectedItemPosition();
                // The device token is the only required field. It is checked before any state
                // change or write, so an empty token leaves the view model and the preferences
                // untouched.
                if (deviceToken.length() == 0) {
                    ActivitySetupBinding errorBinding = setupActivity.binding;
                    if (errorBinding != null) {
                        errorBinding.deviceTokenInput.setError("Device token is required");
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                // Spinner position 0 is the default entry; SIM entries start at position 1
                selectedSim = selectedItemPosition > 0 && selectedItemPosition <= setupActivity.simCards.size() ? setupActivity.simCards.get(selectedItemPosition - 1) : setupActivity.simCards.isEmpty() ? null : setupActivity.simCards.get(0);
                SetupViewModel viewModel = setupActivity.viewModel.getValue();
                // A blank nickname is replaced by the device brand and model joined by a space.
                if (StringsKt.isBlank(enteredNickname)) {
                    enteredNickname = Build.BRAND + " " + Build.MODEL;
                }
                String nickname = enteredNickname;
                // Without a SIM the value stored is -1; otherwise the subscription id, not a slot
                // index, is saved under pref_sim_slot.
                int simSlot = selectedSim != null ? selectedSim.subscriptionId : -1;
                Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
                Intrinsics.checkNotNullParameter(nickname, "nickname");
                // The loading state is published first, then the four settings are written, each
                // in its own asynchronous editor commit. Only after that is the connect coroutine
                // launched in the view model scope, which cancels it if the view model is cleared.
                viewModel.state.setValue(SetupLoading.instance);
                SecurePreferences securePreferences = viewModel.prefs;
                SharedPreferences preferences = securePreferences.sharedPreferences;
                SharedPreferences.Editor serverUrlEditor = preferences.edit();
                serverUrlEditor.putString("pref_server_url", serverUrl);
                serverUrlEditor.apply();
                SharedPreferences.Editor tokenEditor = preferences.edit();
                tokenEditor.putString("pref_device_token", deviceToken);
                tokenEditor.apply();
                SharedPreferences.Editor nameEditor = preferences.edit();
                nameEditor.putString("pref_device_name", nickname);
                nameEditor.apply();
                SharedPreferences.Editor simEditor = preferences.edit();
                simEditor.putInt("pref_sim_slot", simSlot);
                simEditor.apply();
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectCoroutine(viewModel));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                // The package URI built from this app's package name makes the settings screen
                // open on this app's own details page.
                setupActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", setupActivity.getPackageName(), null)));
                return;
            }
        }
    }
}
