// Stand-in for the Google Play Games servers (sign-in and the real-time game server), which are
// not to be had where this builds; see README. It also plays the other device's part, for the
// example and the tests: peerSends, peerLeaves and invite.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GameServer {
    static final String TAG = "GameServer";

    /** The players the server knows, by player id; "g0" is the device's own player. */
    public static final Map<String, Player> players = new LinkedHashMap<>();
    static {
        String[] names = {"Ana", "Bruno", "Carla", "Diego"};
        for (int i = 0; i < names.length; i++) players.put("g" + i, new Player("g" + i, names[i]));
    }
    public static final Player me = players.get("g0");
    /** Whether the device's player is signed in: at first they are; Games.signOut ends it. */
    public static boolean signedIn = true;
    public static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<String, Room> invitations = new HashMap<>();
    private static int roomCount;
    /** Every score submitted, by leaderboard id. */
    public static final Map<String, List<Long>> scores = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();
    /** The steps that each incremental achievement has been given. */
    public static final Map<String, Integer> steps = new HashMap<>();

    /** Answers come on the main thread, after the call that asked for them has returned. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Creates a room for the device's player, or joins the one of config's invitation. */
    static void open(GoogleApiClient client, RoomConfig config) {
        post(() -> {
            RoomUpdateListener listener = config.updateListener;
            boolean joining = config.invitationId != null;
            if (!client.isConnected()) {
                int status = GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
                if (joining) listener.onJoinedRoom(status, null);
                else listener.onRoomCreated(status, null);
                return;
            }
            Room room = joining ? invitations.remove(config.invitationId) : newRoom();
            room.config = config;
            room.add(me);
            if (joining) {
                listener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            } else {
                for (String id : config.invitees) room.add(players.get(id));
                int auto = config.autoMatchCriteria == null ? 0
                        : config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
                for (Player p : players.values()) {
                    if (auto > 0 && room.getParticipantId(p.getPlayerId()) == null) {
                        room.add(p);
                        auto--;
                    }
                }
                listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            }
            RoomStatusUpdateListener status = config.statusListener;
            status.onConnectedToRoom(room);
            List<String> peers = new ArrayList<>();
            for (Participant p : room.getParticipants()) {
                if (p.getPlayer() != me) peers.add(p.getParticipantId());
            }
            status.onPeersConnected(room, peers);
            for (String id : peers) status.onP2PConnected(id);
            listener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
        });
    }

    static void leave(RoomUpdateListener listener, String roomId) {
        rooms.remove(roomId);
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    static void send(byte[] data, String roomId, String participantId) {
        rooms.get(roomId).received.computeIfAbsent(participantId, id -> new ArrayList<>())
                .add(data.clone());
        Log.i(TAG, roomId + ": " + participantId + " got " + Arrays.toString(data));
    }

    /** The other device: participantId sends data to the device's player in that room. */
    public static void peerSends(String roomId, String participantId, byte[] data) {
        Room room = rooms.get(roomId);
        post(() -> room.config.messageListener
                .onRealTimeMessageReceived(new RealTimeMessage(participantId, data)));
    }

    /** The other device: participantId leaves that room. */
    public static void peerLeaves(String roomId, String participantId) {
        Room room = rooms.get(roomId);
        post(() -> {
            room.remove(participantId);
            List<String> gone = Collections.singletonList(participantId);
            room.config.statusListener.onPeerLeft(room, gone);
            room.config.statusListener.onPeersDisconnected(room, gone);
        });
    }

    /** The other device: the friend with that player id invites the device's player. */
    public static Invitation invite(String friendId) {
        Room room = newRoom();
        room.add(players.get(friendId));
        Invitation invitation = new Invitation("inv_" + room.getRoomId());
        invitations.put(invitation.getInvitationId(), room);
        return invitation;
    }

    private static Room newRoom() {
        Room room = new Room("room_" + ++roomCount);
        rooms.put(room.getRoomId(), room);
        return room;
    }
}
