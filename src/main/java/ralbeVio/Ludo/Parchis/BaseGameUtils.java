package ralbeVio.Ludo.Parchis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in and error dialog helpers for SimpleIntentService.
 */
public class BaseGameUtils {

    /**
     * Starts the failure's resolution (the sign-in screen) on activity for requestCode and returns
     * true. If it can't be started, connects again; with no resolution, shows message. Both return
     * false, as no resolution is then under way.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String message) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        makeSimpleDialog(activity, message);
        return false;
    }

    //Shows a dialog with the text and an OK button.
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        Dialog dialog = new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }
}
