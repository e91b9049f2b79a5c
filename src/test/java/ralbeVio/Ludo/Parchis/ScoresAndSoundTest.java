/*
 * Checks the leaderboard and achievement screens, which open for request codes 100 and 101. It
 * also checks the scores and achievements that reach GameServer's maps, the click sound's volume
 * and the service's log tag.
 */
package ralbeVio.Ludo.Parchis;

import static ralbeVio.Ludo.Parchis.SimpleIntentService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.gms.games.GameServer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Leaderboards and achievements, the click sound and the log. */
public class ScoresAndSoundTest extends AppHarness {

    @Test
    public void leaderBoardsBeforeSignInOpensOnceConnectedAndOnlyOnce() {
        // The client is not connected yet, so the screen opens only once the posted connect
        // succeeds; a later reconnect must not open it again.
        leaderBoards();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        screen(100);
        mGoogleApiClient.disconnect();
        signIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsWhenConnectedOpensAtOnce() {
        signIn();
        achievements();
        screen(101);
    }

    @Test
    public void scoresAndAchievementsReachTheGameServer() {
        signIn();
        leaderBoard("lb_wins", 10);
        leaderBoard("lb_wins", 25);
        achievement("ach_first");
        achievementInc("ach_many", 2);
        achievementInc("ach_many", 3);
        // Every submission is kept in order, and increments are summed: 2 + 3 gives 5.
        assertEquals(List.of(10L, 25L), GameServer.scores.get("lb_wins"));
        assertEquals(true, GameServer.unlocked.contains("ach_first"));
        assertEquals(5, (int) GameServer.steps.get("ach_many"));
    }

    @Test
    public void clickSoundPlaysAtTheMusicVolume() {
        float[] played = new float[2];
        // Overrides playSoundEffect to capture its arguments, and is installed below as the
        // activity's audio service.
        AudioManager audio = new AudioManager(activity) {
            @Override
            public void playSoundEffect(int effectType, float volume) {
                played[0] = effectType;
                played[1] = volume;
            }
        };
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService(Context.AUDIO_SERVICE, audio);
        activity.myDefSound();
        assertEquals(AudioManager.FX_KEY_CLICK, (int) played[0]);
        // The expected volume is the music level over its maximum: with a maximum of 15, a level
        // of 6 gives 0.4.
        assertEquals(6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), played[1], 1e-6);
    }

    @Test
    public void myLogWritesUnderTheServiceTag() {
        myLog("hello");
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Intent");
        // Checks the last entry under Intent, as earlier code may have logged there too.
        assertEquals("hello", logged.get(logged.size() - 1).msg);
    }
}
