// Stand-in for Google Play services' ConnectionResult (not served where this builds; see README).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.games.GameServer;

/** A failed connection; its resolution, if any, is the screen that can fix it. */
public class ConnectionResult {
    private final Intent resolution;

    public ConnectionResult(Intent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Opens the sign-in screen; the player signs in there, so the next connect succeeds. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
        GameServer.signedIn = true;
    }
}
