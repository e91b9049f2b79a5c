/*
 * Wraps a Google Play Games client and a real-time multiplayer room behind static methods that
 * Unity calls, and reports progress to the Unity "GameManager" object through UnitySendMessage.
 * onHandleIntent stores this instance and builds the client, registering the instance for
 * connection callbacks. The same instance is then passed as room, message and status listener when
 * quickGame, handleSelectPlayersResult or acceptInviteToRoom create or join a room. All state is
 * static: the client, room id, participants, own id, names, and a queue of received packets that
 * Unity drains with getbuf after each arrival notice. The client must exist before any connect or
 * room call, and sendMessage needs the participants filled by onConnectedToRoom.
 */
package ralbeVio.Ludo.Parchis;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SimpleIntentService extends IntentService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        RealTimeMessageReceivedListener,
        RoomStatusUpdateListener,
        RoomUpdateListener,
        OnInvitationReceivedListener {

    //Variables
    ////Log
    private static final String TAG = "Intent";

    // Current GoogleApiClient
    static GoogleApiClient mGoogleApiClient;

    //Get message if any
    public static Queue<byte[]> bufMessage;

    /**
     * Removes and returns the oldest received packet, or null when none is waiting. The queue
     * exists only after onConnectedToRoom has created it.
     */
    public static byte[] getbuf() {
        return bufMessage.poll();
    }

    //Get senderId if any.
    public static String senderId;

    /**
     * Holds the sender of the most recent message and is overwritten on each arrival.
     */
    public static String getsenderId() {
        return senderId;
    }

    //Final data
    //// Request codes for the UIs that we show with startActivityForResult:
    static final int RC_SELECT_PLAYERS = 10000;
    /**
     * These must equal MainActivity's codes, since that activity receives the results of screens
     * launched here.
     */
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_SIGN_IN = 9001;

    //My indentificator if we are connected
    public static String mMyId;
    //List of Participants
    private static ArrayList<Participant> mParticipants;
    //Room ID if we are playing
    static String mRoomId = null;
    //Variable for bug on disconnect
    static boolean calledDisconnect = false;

    public static String myName;
    public static String enemyName;
    /**
     * myName is set from the signed-in player in onConnected and again from the room in
     * onConnectedToRoom. enemyName is set in onPeersConnected.
     */
    public static String getMyName(){
        return myName;
    }
    public static String getEnemyName(){
        return enemyName;
    }

    //MainActivity
    private static Intent intent;
    //Singleton
    private static SimpleIntentService myInstance;
    //Resolving GAPIclient error
    public static boolean mResolvingConnectionFailure = false;

    // Sign-in flow!
    private static boolean mAutoStartSignInFlow = true;

    // Did the user explicitly sign in?
    public static boolean mSignInClicked = false;

    //Manage ppopup menu.
    private static boolean pendingLeaderBoard = false;
    /**
     * Set when a screen is requested while disconnected. onConnected then opens it once the client
     * connects.
     */
    private static boolean pendingAchievements = false;

    //Paused/Resume data send
    public static byte[] pause=new byte[2];

    //Special my reconnect
    public static boolean myReconnect=false;
    /**
     * IntentService needs a worker name. onHandleIntent runs on that worker thread, not the UI
     * thread.
     */
    public SimpleIntentService() {
        super("SimpleIntentService");
    }

    /**
     * Every start intent replaces the client. Popups are shown over MainActivity's content view,
     * so MainActivity.onCreate must have run first. No connection is made here; that waits for
     * myConnect, myConnectOnly or RC_SIGN.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //GApiClient gestion
        //Singleton
        myInstance = this;
        //Create Google Play Services client
        mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.myContext)
                .addConnectionCallbacks(myInstance)
                .addOnConnectionFailedListener(myInstance)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).setViewForPopups(MainActivity.myView).build();
        Log.w(TAG, "GameHelper: client was already connected on onStart()");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Log.w(TAG, "GameHelper: client was already connected on onStart()");
        }
    }

    //Leave room
    public static void leaveRoom() {
        try {
            // Resetting calledDisconnect re-arms the single OnPeersDisconnected notice for the
            // next room. A successful leave is confirmed in onLeftRoom, which clears mRoomId.
            calledDisconnect = false;
            Games.RealTimeMultiplayer.leave(mGoogleApiClient, myInstance, mRoomId);
        } catch (Exception ex) {
            // No onLeftRoom will come, so the stale id is cleared here.
            mRoomId = null;
        }
    }

    //Quick game
    public static void quickGame() {
        try {
            // Asks for at least one and at most one automatched opponent with exclusive bit mask
            // 0, giving a two-player room.
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);

            // build the room config:
            RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(myInstance);
            rtmConfigBuilder.setMessageReceivedListener(myInstance);
            rtmConfigBuilder.setRoomStatusUpdateListener(myInstance);
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            // The result arrives in onRoomCreated, which stores the room id and opens the waiting
            // room.
            Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
        } catch (Exception x) {

        }
    }

    //Friend invite
    public static void friendInvite() {
        // The picker allows one to one opponents. Its result reaches MainActivity.onActivityResult
        // under RC_SELECT_PLAYERS and comes back to handleSelectPlayersResult.
        intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1);
        MainActivity.activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
    }

    //Acceptance Invite
    public static void acceptInvite() {
        // The chosen invitation returns through MainActivity under RC_INVITATION_INBOX and reaches
        // handleInvitationInboxResult.
        intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
        MainActivity.activity.startActivityForResult(intent, RC_INVITATION_INBOX);
    }

    //Manage connection
    public static void myConnect() {
        // myConnect and myConnectOnly both set mSignInClicked, so a failed connection opens
        // sign-in resolution. They differ only in myReconnect, which decides whether onConnected
        // and a failed sign-in notify GameManager.
        mSignInClicked = true;
        myReconnect=false;
        try {
            mGoogleApiClient.connect();
        } catch (Exception x) {
        }
    }
    //Managed myconnect
    public static void myConnectOnly() {
        mSignInClicked = true;
        myReconnect=true;
        try {
            mGoogleApiClient.connect();
        } catch (Exception x) {
        }
    }

    //Sign out, then connect again.
    public static void myDisconnect() {
        // mSignInClicked is cleared here but set again by myConnect, so after signing out the
        // player is prompted to sign in once more.
        mSignInClicked = false;
        try {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        } catch (Exception x) {
        }
        Log.w(TAG, "myDisconnect");
        myConnect();
    }

    //Resolving connection error
    public static void RC_SIGN() {
        // Called after a sign-in resolution succeeds; clears both flags so later failures are
        // handled afresh, then connects.
        mSignInClicked = false;
        mResolvingConnectionFailure = false;
        mGoogleApiClient.connect();
    }

    //When success, notify to game manager.
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // onLogged is sent on every successful connection, whichever method started it.
        UnityPlayer.UnitySendMessage("GameManager", "onLogged", "onLogged");
        //Only notify "onConnected" when the connection came from myConnectOnly.
        if(myReconnect==true) UnityPlayer.UnitySendMessage("GameManager", "onConnected", "onConnected");

        //Try get name
        myName = Games.Players.getCurrentPlayer(mGoogleApiClient)
                .getDisplayName();
        // Any screen requested while disconnected is opened next. Since the client is now
        // connected, leaderBoards and achievements clear their pending flags instead of setting
        // them again.
        UnityPlayer.UnitySendMessage("GameManager", "myName", myName);

        //If wannted show leaderboard.
        if (pendingLeaderBoard) leaderBoards();

        //If wannted show achievements.
        if (pendingAchievements) achievements();
    }

    //Unlogged?
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    //Resolve GoogleApiClient Connection
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Returns while a resolution is already running. Otherwise it resolves only after an
        // explicit sign-in request or on the first automatic attempt, since mAutoStartSignInFlow
        // is cleared after one use. The helper's return value becomes the new
        // mResolvingConnectionFailure. The outcome comes back to MainActivity under RC_SIGN_IN.
        if (mResolvingConnectionFailure) return;
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            mResolvingConnectionFailure =
                    BaseGameUtils.resolveConnectionFailure(MainActivity.activity,
                            mGoogleApiClient, connectionResult, RC_SIGN_IN,
                            "There was an issue with sign in. Please try again later.");
        }
    }

    //TODO Pending
    //Autochecker invitation
    @Override
    public void onInvitationReceived(Invitation invitation) {
    }

    //TODO Pending
    //Removed invitation
    @Override
    public void onInvitationRemoved(String s) {
    }

    //Send message TODO async mode.
    public static void sendMessage(final byte[] mData) {
        // Sends one reliable packet to each participant except this player, with no delivery
        // callback. In a two-player room that is exactly one send, to the opponent.
        for (Participant p : mParticipants) {
            if (!p.getParticipantId().equals(mMyId)) {
                Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, mData,
                        mRoomId, p.getParticipantId());
            }
        }
    }

    public static boolean myConnectionTest() {
        // Returns true when connected. Otherwise it starts myConnect and returns false, so callers
        // such as leaderBoards defer their work until onConnected.
        boolean temp = true;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Already connected
        } else {
            myConnect();
            temp = false;
        }
        return temp;
    }

    public static void leaderBoards() {
        if (myConnectionTest()) {
            pendingLeaderBoard = false;
            // Request codes 100 and 101 hit the default branch of MainActivity.onActivityResult,
            // so closing these screens triggers nothing.
            MainActivity.activity.startActivityForResult(
                    Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 100);
        } else {
            pendingLeaderBoard = true;
        }
    }

    public static void achievements() {
        if (myConnectionTest()) {
            pendingAchievements = false;
            MainActivity.activity.startActivityForResult(
                    Games.Achievements.getAchievementsIntent(mGoogleApiClient), 101);
        } else {
            pendingAchievements = true;
        }
    }

    //Custom methods
    //Simple Game Server methods.
    //Message received on Room
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        // The packet is queued before Unity is notified, so a getbuf call made in response finds
        // it. The notice carries the sender id as its payload.
        bufMessage.add(rtm.getMessageData());
        senderId = rtm.getSenderParticipantId();
        UnityPlayer.UnitySendMessage("GameManager", "OnRealTimeMessageReceived",
                senderId);
    }

    //Connection to room
    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {
        //Notify to game manager
        if (calledDisconnect == false) {
            // onPeerLeft and onPeersDisconnected share this flag, so GameManager gets at most one
            // disconnect notice until leaveRoom resets it.
            calledDisconnect = true;
            UnityPlayer.UnitySendMessage("GameManager", "OnPeersDisconnected", "OnPeersDisconnected");
        }
    }

    @Override
    public void onConnectedToRoom(Room room) {
        //Init our buf message; filled on the callback thread while Unity drains it with getbuf.
        bufMessage = new ConcurrentLinkedQueue<byte[]>();
        //Init our connection variables
        mParticipants = room.getParticipants();
        // Maps the signed-in player's id to this room's participant id, which sendMessage and the
        // name loops compare against.
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));

        //Load participant names
        for (Participant p : mParticipants) {
            // The display name shown in the room replaces the one taken in onConnected.
            if (p.getParticipantId().equals(mMyId)) {
                myName = p.getDisplayName();
                UnityPlayer.UnitySendMessage("GameManager", "myName", myName);
            }
        }
    }

    //Disconnect room, Probably a not need.
    @Override
    public void onDisconnectedFromRoom(Room room) {
    }

    //Connection Peers
    @Override
    //Peers ready to start play
    public void onPeersConnected(Room room, List<String> list) {
        // Participants are refreshed because the list from onConnectedToRoom may predate the peers
        // joining.
        mParticipants = room.getParticipants();

        for (Participant p : mParticipants) {
            if (!p.getParticipantId().equals(mMyId)) {
                // The last participant who is not this player wins. In a two-player room that is
                // the one opponent. With no other participant, enemyName keeps its previous value.
                enemyName = p.getDisplayName();
            }
        }
        UnityPlayer.UnitySendMessage("GameManager", "enemyName", enemyName);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {
        //Notify to game manager
        if (calledDisconnect == false) {
            calledDisconnect = true;
            UnityPlayer.UnitySendMessage("GameManager", "OnPeersDisconnected", "OnPeersDisconnected");
        }
        // The participant list is refreshed after each disconnect, so sendMessage skips peers who
        // have left.
        mParticipants = room.getParticipants();
    }

    @Override
    public void onP2PConnected(String s) {
        UnityPlayer.UnitySendMessage("GameManager", "onP2PConnected", "onP2PConnected");
    }

    @Override
    public void onP2PDisconnected(String s) {
    }

    //Room creation
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Only rooms built by quickGame or handleSelectPlayersResult report here. Joined rooms
        // report to onJoinedRoom, which does nothing.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            // display an error
            showGameError();
        } else {
            mRoomId = room.getRoomId();

            // get waiting room intent
            showWaitingRoom(room);
        }
    }

    //GAME ERROR
    void showGameError() {
        // Shows a plain dialog over MainActivity; Unity is not told of the failure.
        BaseGameUtils.makeSimpleDialog(MainActivity.activity, "GAME ERR");
    }

    //Show starting game
    void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // (For simplicity, we require everyone to join the game before we start it)
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        // The waiting room's result returns to MainActivity under RC_WAITING_ROOM, where leaving
        // or cancelling calls leaveRoom.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room,
                MIN_PLAYERS);

        // show waiting room UI
        MainActivity.activity.startActivityForResult(i, RC_WAITING_ROOM);
    }

    //Not need
    @Override
    public void onJoinedRoom(int i, Room room) {
    }

    //Left room
    @Override
    public void onLeftRoom(int i, String s) {
        // mRoomId is cleared here after a leave completes, or in leaveRoom when the leave call
        // throws.
        mRoomId = null;
    }

    @Override
    public void onRoomConnected(int i, Room room) {
        UnityPlayer.UnitySendMessage("GameManager", "OnRoomConnected", "onRoomConnected");
        // Rooms joined by invitation never pass through onRoomCreated, so their id is taken here.
        if (mRoomId == null) {
            mRoomId = room.getRoomId();
        }
    }

    public static void handleSelectPlayersResult(int response, Intent data) {

        // Automatch extras default to 0. Example: one friend picked with no automatch gives min 0
        // and max 0, the criteria stay null, and only the invitee is asked.
        final ArrayList<String> invitees =
                data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers =
                data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers =
                data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria =
                    RoomConfig
                            .createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        // create the room and specify a variant if appropriate
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(myInstance);
        roomConfigBuilder.addPlayersToInvite(invitees);
        roomConfigBuilder.setMessageReceivedListener(myInstance);
        roomConfigBuilder.setRoomStatusUpdateListener(myInstance);

        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
    }

    //Handle Invitation
    public static void handleInvitationInboxResult(int response, Intent data) {
        // Assumes the extras carry the invitation; the caller only forwards OK results.
        Invitation inv =
                data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        acceptInviteToRoom(inv.getInvitationId());
    }

    //Accept invite to room
    public static void acceptInviteToRoom(String invId) {
        // accept invitation
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(myInstance);

        roomConfigBuilder.setInvitationIdToAccept(invId)
                .setMessageReceivedListener(myInstance)
                .setRoomStatusUpdateListener(myInstance);
        // The join is confirmed in onRoomConnected, which records the room id because onJoinedRoom
        // is empty.
        Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
    }

    public static void achievementInc(String achievement, int step) {
        // These pass straight to the Play Games client, which must already be connected.
        Games.Achievements.increment(mGoogleApiClient, achievement, step);
    }

    public static void achievement(String achievement) {
        Games.Achievements.unlock(mGoogleApiClient, achievement);
    }

    public static void leaderBoard(String leaderboard, int score) {
        Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);
    }

    /**
     * Sends a two-byte packet reusing the shared pause array: 'P' then 'T' for true or 'F' for
     * false. For example, myApplicationPause(true) sends {'P','T'} to every opponent through
     * sendMessage.
     */
    public static void myApplicationPause(boolean val){
        //To process
        pause[0]='P';
        //Proced send
        if(val==true){
            pause[1]='T';
        }else{
            pause[1]='F';
        }
        sendMessage(pause);
    }

    public static void myLog(String data){
        // Lets Unity write to the Android log under this class's tag.
        Log.d(TAG, data);
    }
}
