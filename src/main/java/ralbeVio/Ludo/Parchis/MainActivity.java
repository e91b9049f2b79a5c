/*
 * Hosts the Unity player and carries Android activity results into the multiplayer service.
 * onCreate first puts this activity, its content view and its contexts into static fields, then
 * starts SimpleIntentService, which reads those fields to build its client and to launch the
 * sign-in, player picker, invitation inbox and waiting room screens. onActivityResult sorts those
 * results by request code. It reconnects after sign-in or reports the failure to the Unity
 * "GameManager" object, hands picker and inbox results to the service, and leaves the room when
 * the waiting room is exited.
 */
package ralbeVio.Ludo.Parchis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    // Request codes for the UIs that we show with startActivityForResult:
    static final int RC_SELECT_PLAYERS = 10000;
    /**
     * These codes must stay equal to the copies in SimpleIntentService, because the service
     * launches the screens with its own constants while the results come back to this activity's
     * switch.
     */
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_SIGN_IN = 9001;

    private static MainActivity myInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Creo la instancia singleton;
        myInstance = this;
        // The service's onHandleIntent reads myContext and myView, so these assignments must come
        // before startService below.
        myView = this.findViewById(android.R.id.content);
        activity = this;
        myContext=getApplicationContext();
        mContext= this;
        // onHandleIntent never reads the action or extras; each start intent builds a new client.
        myIntent = new Intent(this, SimpleIntentService.class);
        myIntent.setAction(Intent.ACTION_SYNC);
        startService(myIntent);
    }
    Intent myIntent;

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void myDefSound(){
        // Example: stream index 6 of a maximum 15 gives 0.4, while integer division would give 0,
        // hence the float cast.
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // playSoundEffect takes a volume from 0 to 1, not the stream's volume index.
        float vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
    }

    /**
     * leaveRoom runs only when the activity is truly finishing, so a recreation such as a rotation
     * keeps the player in the room.
     */
    @Override
    protected void onDestroy() {
        //Salir de la partida;
        if(this.isFinishing()) SimpleIntentService.leaveRoom();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {
            //SIGN IN
            case RC_SIGN_IN:
                // Clearing both flags lets the service's onConnectionFailed act again. Because
                // mSignInClicked is now false, a later failure opens a new sign-in prompt only
                // while the automatic first attempt is still unused.
                SimpleIntentService.mSignInClicked = false;
                SimpleIntentService.mResolvingConnectionFailure = false;
                // On failure, GameManager hears onNotConnected only when the attempt came from
                // myConnectOnly, which sets myReconnect.
                if (responseCode == RESULT_OK) {
                    SimpleIntentService.mGoogleApiClient.connect();
                } else {
                    //No logged
                    if(SimpleIntentService.myReconnect==true)UnityPlayer.UnitySendMessage("GameManager", "onNotConnected", "onNotConnected");
                }
                break;

            case RC_SELECT_PLAYERS:
                handleSelectPlayersResult(responseCode, intent);
                break;

            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(responseCode, intent);
                break;

            case RC_WAITING_ROOM:
                switch (responseCode){
                    // Nothing is sent here; Unity learns that the room is ready from the service's
                    // onRoomConnected callback.
                    case Activity.RESULT_OK:
                        // Started the game (button: Start game) or all players are ready (if automatch)
                        break;
                    // Both exits below leave the room, but each sends a different message, so the
                    // Unity side can tell a deliberate leave from a cancel.
                    case GamesActivityResultCodes.RESULT_LEFT_ROOM:
                        //Left the room: back to main menu
                        UnityPlayer.UnitySendMessage("GameManager", "mainPanel", "mainPanel");
                        SimpleIntentService.leaveRoom();
                        break;
                    case Activity.RESULT_CANCELED:
                        //Exit on Room, notify to another players
                        UnityPlayer.UnitySendMessage("GameManager", "onRoomCanceled", "onRoomCanceled");
                        SimpleIntentService.leaveRoom();
                        break;
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * A result that is not OK is dropped, so no room gets created.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            //Invite Canceled
            return;
        }
        SimpleIntentService.handleSelectPlayersResult(response, data);
    }

    //Handle InvitationToInbox
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            //Accept Canceled
            return;
        }
        SimpleIntentService.handleInvitationInboxResult(response, data);
    }

    public static Context mContext;
    public static Context myContext;
    public static View myView;
    public static Activity activity;

    //Log
    private static final String TAG = "NonIntent";
}
