package ralbeVio.Ludo.Parchis;

import static ralbeVio.Ludo.Parchis.SimpleIntentService.*;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_WAITING_ROOM;
import static android.app.Activity.RESULT_OK;

import com.google.android.gms.games.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The start (see README): Android launches the app, then Unity's GameManager plays a short game
 * and the user answers the screens. What Unity is told prints under the tag "Unity". Its name
 * keeps it out of a plain "mvn test".
 */
public class GameExample extends AppHarness {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        System.out.println("== Unity: myConnect()");
        signIn();
        System.out.println("== Unity: quickGame(); the user starts the game in the waiting room");
        playQuickGame();
        activity.onActivityResult(RC_WAITING_ROOM, RESULT_OK, null);
        System.out.println("== Unity: sendMessage([1, 4]); the opponent sends [2, 6]");
        sendMessage(new byte[] {1, 4});
        GameServer.peerSends(mRoomId, opponent(), new byte[] {2, 6});
        idle();
        System.out.println("== Unity: getbuf() = " + Arrays.toString(getbuf())
                + " from " + getsenderId());
        System.out.println("== Unity: leaveRoom()");
        leaveRoom();
        idle();
        System.out.println("== room left: room id " + mRoomId);
    }
}
