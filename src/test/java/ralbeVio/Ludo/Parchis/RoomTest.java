/*
 * Tests rooms made by quick game, friend invite and the invitation inbox, the waiting room's
 * results, messages both ways, and leaving. Screens are answered by calling onActivityResult on
 * the activity directly. Then idle() lets GameServer's posted answers run, and each test checks
 * the Unity log by position, mRoomId and the server's rooms.
 */
package ralbeVio.Ludo.Parchis;

import static ralbeVio.Ludo.Parchis.SimpleIntentService.*;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_INVITATION_INBOX;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_SELECT_PLAYERS;
import static ralbeVio.Ludo.Parchis.MainActivity.RC_WAITING_ROOM;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.GameServer;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Rooms, invitations and messages. */
public class RoomTest extends AppHarness {

    /**
     * Null once mRoomId is null or the server has dropped the room.
     */
    static Room room() {
        return GameServer.rooms.get(mRoomId);
    }

    @Test
    public void quickGameShowsTheWaitingRoomAndTellsUnityAsTheRoomFills() {
        playQuickGame();
        // Indices 0 and 1 are sign-in's onLogged and myName. Bruno is g1, the first player the
        // server adds by automatch, since g0 is already in.
        assertEquals(List.of("myName(Ana)", "enemyName(Bruno)", "onP2PConnected(onP2PConnected)",
                "OnRoomConnected(onRoomConnected)"), unity().subList(2, 6));
        assertEquals("Ana", getMyName());
        assertEquals("Bruno", getEnemyName());
    }

    @Test
    public void quickGameBeforeSignInShowsGameError() {
        // The client was never connected, so the server answers with a reconnect-required status
        // instead of a room.
        quickGame();
        idle();
        assertEquals("GAME ERR",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void friendInviteCreatesARoomWithThePickedPlayersUnlessCancelled() {
        signIn();
        friendInvite();
        screen(RC_SELECT_PLAYERS);
        // A cancelled picker must leave no room; the test then picks g2 and g3, which the server
        // adds as invitees.
        activity.onActivityResult(RC_SELECT_PLAYERS, RESULT_CANCELED, null);
        idle();
        assertNull(mRoomId);
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                new ArrayList<>(List.of("g2", "g3")));
        activity.onActivityResult(RC_SELECT_PLAYERS, RESULT_OK, picked);
        idle();
        screen(RC_WAITING_ROOM);
        assertNotNull(room().getParticipantId("g2"));
        assertNotNull(room().getParticipantId("g3"));
    }

    @Test
    public void acceptedInvitationJoinsAndRecordsItsRoomUnlessCancelled() {
        signIn();
        // The invitation's room already holds g2, Carla; the same intent comes back cancelled
        // first, which must not join.
        Intent chosen = new Intent().putExtra(Multiplayer.EXTRA_INVITATION, GameServer.invite("g2"));
        acceptInvite();
        screen(RC_INVITATION_INBOX);
        activity.onActivityResult(RC_INVITATION_INBOX, RESULT_CANCELED, chosen);
        idle();
        assertNull(mRoomId);
        activity.onActivityResult(RC_INVITATION_INBOX, RESULT_OK, chosen);
        idle();
        assertNotNull(room().getParticipantId("g2"));
        assertEquals("Carla", getEnemyName());
    }

    @Test
    public void waitingRoomOkKeepsTheRoomLeftAndCancelLeaveIt() {
        playQuickGame();
        activity.onActivityResult(RC_WAITING_ROOM, RESULT_OK, null);
        idle();
        // Two sign-in entries plus four from the quick game: OK adds nothing to the log.
        assertEquals(6, unity().size());
        assertNotNull(mRoomId);
        activity.onActivityResult(RC_WAITING_ROOM, GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
        idle();
        assertNull(mRoomId);
        playQuickGame();
        activity.onActivityResult(RC_WAITING_ROOM, RESULT_CANCELED, null);
        idle();
        assertNull(mRoomId);
        // Leaving puts mainPanel at 6. The second sign-in adds nothing because the client is still
        // connected, so the second quick game fills 7 to 10 and the cancel lands at 11.
        assertEquals(List.of("mainPanel(mainPanel)", "myName(Ana)"), unity().subList(6, 8));
        assertEquals("onRoomCanceled(onRoomCanceled)", unity().get(11));
    }

    @Test
    public void sentMessagesAndPauseNoticesReachTheOpponentAlone() {
        playQuickGame();
        sendMessage(new byte[] {1, 2, 3});
        myApplicationPause(true);
        myApplicationPause(false);
        // Only the opponent has a received list, so nothing went to the device's own participant;
        // the pause notices follow the data as the bytes P,T and P,F.
        assertEquals(List.of(opponent()), new ArrayList<>(room().received.keySet()));
        List<byte[]> got = room().received.get(opponent());
        assertArrayEquals(new byte[] {1, 2, 3}, got.get(0));
        assertArrayEquals(new byte[] {'P', 'T'}, got.get(1));
        assertArrayEquals(new byte[] {'P', 'F'}, got.get(2));
    }

    @Test
    public void receivedMessagesQueueInOrderAndNameTheSender() {
        playQuickGame();
        GameServer.peerSends(mRoomId, opponent(), new byte[] {7});
        GameServer.peerSends(mRoomId, opponent(), new byte[] {8, 9});
        idle();
        // Entries 6 and 7 are the two arrivals; getbuf then hands the data back oldest first and
        // gives null once empty.
        assertEquals("OnRealTimeMessageReceived(" + opponent() + ")", unity().get(7));
        assertEquals(opponent(), getsenderId());
        assertArrayEquals(new byte[] {7}, getbuf());
        assertArrayEquals(new byte[] {8, 9}, getbuf());
        assertNull(getbuf());
    }

    @Test
    public void messagesArrivingWhileUnityDrainsTheQueueAreAllKept() {
        playQuickGame();
        // The listener is called straight from another thread, skipping the main looper, so
        // arrivals and getbuf race. All 20000 must be counted exactly once, polling while the
        // thread runs and draining the rest after.
        RealTimeMessageReceivedListener callbacks = room().config.messageListener;
        RealTimeMessage message = new RealTimeMessage(opponent(), new byte[] {5});
        Thread callbackThread = new Thread(() -> {
            for (int i = 0; i < 20000; i++) callbacks.onRealTimeMessageReceived(message);
        });
        callbackThread.start();
        int got = 0;
        while (callbackThread.isAlive()) {
            if (getbuf() != null) got++;
        }
        while (getbuf() != null) got++;
        assertEquals(20000, got);
    }

    @Test
    public void peerLeavingIsToldOnceUntilLeaveRoom() {
        // Two games, with the opponent leaving twice in each: a count of 2 means one notice per
        // game, and leaveRoom lets the next game notify again.
        for (int game = 0; game < 2; game++) {
            playQuickGame();
            GameServer.peerLeaves(mRoomId, opponent());
            GameServer.peerLeaves(mRoomId, opponent());
            idle();
            leaveRoom();
            idle();
        }
        assertEquals(2, unity().stream().filter(m -> m.startsWith("OnPeersDisconnected")).count());
    }

    @Test
    public void leaveRoomAndFinishingMainActivityLeaveTheRoom() {
        playQuickGame();
        leaveRoom();
        idle();
        assertNull(mRoomId);
        playQuickGame();
        String roomId = mRoomId;
        // Finishing and destroying the activity must leave the room, and the server drops it from
        // rooms as soon as leave is called.
        activity.finish();
        controller.pause().stop().destroy();
        idle();
        assertNull(mRoomId);
        assertNull(GameServer.rooms.get(roomId));
    }
}
