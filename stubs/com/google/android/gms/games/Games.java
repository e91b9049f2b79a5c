// Stand-in for Google Play Games' Games entry point (not served where this builds; see README).
// Each call goes to the stand-in GameServer.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;

public final class Games {
    /** What a GoogleApiClient is built with; the stand-in client needs nothing of them. */
    public static final Object API = "Games.API", SCOPE_GAMES = "games";
    public static final String EXTRA_PLAYER_IDS = "players";

    /** An intent that names a Play Games screen; no such activity exists here. */
    public static Intent screen(String name) {
        return new Intent("com.google.android.gms.games." + name);
    }

    /**
     * Only clears the signed-in flag and returns nothing, where the library's signOut returns a
     * PendingResult.
     */
    public static void signOut(GoogleApiClient client) {
        GameServer.signedIn = false;
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return GameServer.me;
        }

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return GameServer.me.getPlayerId();
        }
    }

    public static final class RealTimeMultiplayer {
        /** Told of a reliable message's delivery; the project passes none. */
        public interface ReliableMessageSentCallback {
        }

        public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers,
                int maxPlayers) {
            return screen("SELECT_OPPONENTS");
        }

        public static Intent getWaitingRoomIntent(GoogleApiClient client, Room room,
                int minParticipantsToStart) {
            return screen("WAITING_ROOM");
        }

        public static void create(GoogleApiClient client, RoomConfig config) {
            GameServer.open(client, config);
        }

        public static void join(GoogleApiClient client, RoomConfig config) {
            GameServer.open(client, config);
        }

        public static void leave(GoogleApiClient client, RoomUpdateListener listener,
                String roomId) {
            GameServer.leave(listener, roomId);
        }

        /**
         * Stores the message at once, ignores the callback and returns nothing, where the library
         * returns a token for the sent message.
         */
        public static void sendReliableMessage(GoogleApiClient client,
                ReliableMessageSentCallback callback, byte[] messageData, String roomId,
                String recipientParticipantId) {
            GameServer.send(messageData, roomId, recipientParticipantId);
        }
    }

    public static final class Invitations {
        public static Intent getInvitationInboxIntent(GoogleApiClient client) {
            return screen("INVITATION_INBOX");
        }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return screen("LEADERBOARDS");
        }

        /**
         * Keeps every score in order, where the library's leaderboards keep a player's best.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            GameServer.scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
            Log.i(GameServer.TAG, "score " + score + " on " + leaderboardId);
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return screen("ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            GameServer.unlocked.add(achievementId);
            Log.i(GameServer.TAG, "unlocked " + achievementId);
        }

        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            int total = GameServer.steps.merge(achievementId, numSteps, Integer::sum);
            Log.i(GameServer.TAG, achievementId + " at " + total + " steps");
        }
    }
}
