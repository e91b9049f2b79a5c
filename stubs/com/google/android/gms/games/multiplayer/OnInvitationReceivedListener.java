// Stand-in for Google Play Games' OnInvitationReceivedListener (not served where this builds).
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
