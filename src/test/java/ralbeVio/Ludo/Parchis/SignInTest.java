/*
 * Tests start-up, connecting, sign-in failures and signing out. Clearing GameServer.signedIn makes
 * the next connect fail with the sign-in screen as resolution. Opening that screen signs the
 * player back in, so tests that need a second failure clear the flag again.
 */
package ralbeVio.Ludo.Parchis;

import static ralbeVio.Ludo.Parchis.SimpleIntentService.*;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_SIGN_IN;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Start, sign in, failed sign-in, sign out. */
public class SignInTest extends AppHarness {

    @Test
    public void launcherStartsMainActivityAndTheServiceBuildsTheClient() {
        // The launched instance is published in MainActivity.activity, and the client stays
        // unconnected until a posted connect runs.
        assertSame(activity, MainActivity.activity);
        assertFalse(mGoogleApiClient.isConnected());
    }

    @Test
    public void connectSendsLoggedAndNameAndConnectOnlyAlsoConnected() {
        // Answers are posted, so nothing reaches Unity before idle(); the disconnect is needed
        // because connect does nothing on a connected client.
        myConnect();
        assertTrue(unity().isEmpty());
        idle();
        mGoogleApiClient.disconnect();
        myConnectOnly();
        idle();
        assertEquals(List.of("onLogged(onLogged)", "myName(Ana)", "onLogged(onLogged)",
                "onConnected(onConnected)", "myName(Ana)"), unity());
    }

    @Test
    public void cancelledSignInScreenTellsUnityOnlyAfterConnectOnly() {
        GameServer.signedIn = false;
        myConnect();
        idle();
        screen(RC_SIGN_IN);
        activity.onActivityResult(RC_SIGN_IN, RESULT_CANCELED, null);
        assertTrue(unity().isEmpty());
        // myConnectOnly is not idled, so only the cancel's answer is logged, and it now tells
        // onNotConnected.
        myConnectOnly();
        activity.onActivityResult(RC_SIGN_IN, RESULT_CANCELED, null);
        assertEquals(List.of("onNotConnected(onNotConnected)"), unity());
    }

    @Test
    public void failuresWhileResolvingOrWithoutResolutionOpenNoScreen() {
        GameServer.signedIn = false;
        myConnect();
        idle();
        screen(RC_SIGN_IN);
        // The first resolution is still under way, so this second failure must open no screen.
        GameServer.signedIn = false;
        myConnect();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        mResolvingConnectionFailure = false;
        mSignInClicked = true;
        // A result with no intent has no resolution, so resolveConnectionFailure shows the dialog
        // and no screen opens.
        service.onConnectionFailed(new ConnectionResult(null));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(mResolvingConnectionFailure);
        assertEquals("There was an issue with sign in. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rcSignClearsTheFlagsAndConnects() {
        // RC_SIGN must clear the flag and connect, and the connect's answer puts onLogged first.
        mResolvingConnectionFailure = true;
        RC_SIGN();
        idle();
        assertFalse(mResolvingConnectionFailure);
        assertEquals("onLogged(onLogged)", unity().get(0));
    }

    @Test
    public void signOutOpensTheSignInScreenWhoseOkSignsInAgain() {
        signIn();
        myDisconnect();
        idle();
        screen(RC_SIGN_IN);
        activity.onActivityResult(RC_SIGN_IN, RESULT_OK, null);
        idle();
        // Index 2 follows the first sign-in's onLogged and myName.
        assertEquals("onLogged(onLogged)", unity().get(2));
    }
}
