// Stand-in for Google Play Games' RoomConfig (not served where this builds; see README).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/** What a room is created or joined with; the stand-in game server reads its fields. */
public class RoomConfig {
    public RoomUpdateListener updateListener;
    public RoomStatusUpdateListener statusListener;
    public RealTimeMessageReceivedListener messageListener;
    public Bundle autoMatchCriteria;
    public final ArrayList<String> invitees = new ArrayList<>();
    public String invitationId;

    public static Builder builder(RoomUpdateListener listener) {
        Builder builder = new Builder();
        builder.updateListener = listener;
        return builder;
    }

    /**
     * Ignores exclusiveBitMask, unlike Play Games, which stores it in the criteria bundle.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public static final class Builder extends RoomConfig {
        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            statusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        /**
         * Returns this builder itself, so later setter calls still change the config; Play Games
         * builds a separate object.
         */
        public RoomConfig build() {
            return this;
        }
    }
}
