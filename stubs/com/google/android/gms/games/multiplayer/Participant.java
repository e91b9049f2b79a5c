// Stand-in for Google Play Games' Participant (not served where this builds; see README).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/** A player in one room, under an id of that room's. */
public class Participant {
    private final String participantId;
    private final Player player;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }
}
