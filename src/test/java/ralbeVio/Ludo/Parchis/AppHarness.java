/*
 * Base for the Robolectric tests here. Before each test it resets the statics that survive between
 * tests, launches the package's launcher activity through Robolectric's full setup, and builds and
 * runs the service that activity started. The game server answers on the main looper after a call
 * returns, so tests call idle() after each call that waits for an answer. The other helpers read
 * Unity's log, take the next screen opened for a result, and chain sign-in and a quick game.
 */
package ralbeVio.Ludo.Parchis;

import static ralbeVio.Ludo.Parchis.SimpleIntentService.*;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_WAITING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.GameServer;
import com.google.android.gms.games.multiplayer.Participant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does, then plays Unity's GameManager and the user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    ActivityController<? extends MainActivity> controller;
    MainActivity activity;
    SimpleIntentService service;

    @Before
    public void start() throws Exception {
        // The statics outlive a test: start each one signed in and out of any room.
        GameServer.signedIn = true;
        mRoomId = null;
        calledDisconnect = false;
        mResolvingConnectionFailure = false;
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest rather than named, and asSubclass throws if
        // it is not a MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(MainActivity.class), launch).setup();
        activity = controller.get();
        service = Robolectric.buildIntentService(SimpleIntentService.class,
                shadowOf(activity).getNextStartedService()).create().handleIntent().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What GameManager was told, as "method(arg)". */
    static List<String> unity() {
        List<String> told = new ArrayList<>();
        // Drops the first 12 characters of each message logged under Unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) told.add(item.msg.substring(12));
        return told;
    }

    /** The screen opened last on MainActivity, checked to be for requestCode. */
    Intent screen(int requestCode) {
        // Taking the next screen removes it from the queue, so each opened screen can be checked
        // once.
        var opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        return opened.intent;
    }

    void signIn() {
        myConnect();
        idle();
    }

    void playQuickGame() {
        signIn();
        quickGame();
        idle();
        screen(RC_WAITING_ROOM);
    }

    static String opponent() {
        for (Participant p : GameServer.rooms.get(mRoomId).getParticipants()) {
            if (!p.getParticipantId().equals(mMyId)) return p.getParticipantId();
        }
        return null;
    }
}
