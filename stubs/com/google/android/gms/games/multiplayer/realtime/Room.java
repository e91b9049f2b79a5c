// Stand-in for Google Play Games' Room (not served where this builds; see README).
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A room on the stand-in game server. */
public class Room {
    private final String roomId;
    private final ArrayList<Participant> participants = new ArrayList<>();
    private int joined;
    /** The device's listeners in this room: the RoomConfig it created or joined it with. */
    public RoomConfig config;
    /** What each participant got through sendReliableMessage, by participant id. */
    public final Map<String, List<byte[]>> received = new HashMap<>();

    public Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    /** The participant id of that player in this room, or null when they are not in it. */
    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayer().getPlayerId().equals(playerId)) return p.getParticipantId();
        }
        return null;
    }

    public void add(Player player) {
        participants.add(new Participant("p_" + ++joined, player));
    }

    public void remove(String participantId) {
        participants.removeIf(p -> p.getParticipantId().equals(participantId));
    }
}
