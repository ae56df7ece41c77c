/*
 * Exercises the main fan screen: the three speed buttons, off, the sleep timer dialog, the four
 * music tracks and back. Each test starts with a freshly launched screen and a shadow of its sound
 * pool, taps views and checks images by resource id, sounds played and looping streams still
 * running. The timer test pauses frame callbacks and moves the main looper's clock by hand so the
 * countdown can be read at exact times.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmenix.bmd.fannoisesforsleeping.Launcher.assertImage;
import static telmenix.bmd.fannoisesforsleeping.LoopingStreams.loopsPlaying;

@RunWith(RobolectricTestRunner.class)
public class FanActivityTest {

    private ActivityController<? extends Activity> controller;
    private TELMENIX_FanActivity activity;
    /**
     * Shadow of the screen's own sound pool, used to ask which sound resources were played and
     * how.
     */
    private ShadowSoundPool sounds;

    @Before
    public void launch() throws Exception {
        controller = Launcher.launch();
        activity = (TELMENIX_FanActivity) controller.get();
        sounds = shadowOf(activity.sounds);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Takes the expected drawable for each of the four buttons in on-screen order: off, low,
     * medium, high.
     */
    private void assertLit(int off, int low, int med, int high) {
        assertImage(off, activity, R.id.img_off);
        assertImage(low, activity, R.id.img_lo);
        assertImage(med, activity, R.id.img_med);
        assertImage(high, activity, R.id.img_hi);
    }

    /**
     * A speed counts as running when its animation is on the blades, the click and start sounds
     * were played, and exactly one looping stream is left playing.
     */
    private void assertRunning(Animation animation, int startSound, int loopSound) {
        assertSame(animation, activity.findViewById(R.id.blades_fan).getAnimation());
        assertTrue(sounds.wasResourcePlayed(R.raw.newclick));
        assertTrue(sounds.wasResourcePlayed(startSound));
        // -1 is the SoundPool loop count for repeating forever; the first recorded playback of the
        // loop sound must be such a loop.
        assertEquals(-1, sounds.getResourcePlaybacks(loopSound).get(0).loop);
        assertEquals(1, loopsPlaying(activity.sounds));
    }

    private String timerText() {
        return ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString();
    }

    /**
     * A stopped fan has played the trail-off sound, has no blade animation, has only off lit,
     * shows a zero timer and has no looping stream left.
     */
    private void assertStopped() {
        assertTrue(sounds.wasResourcePlayed(R.raw.trailoff));
        assertNull(activity.findViewById(R.id.blades_fan).getAnimation());
        assertLit(R.drawable.off_press, R.drawable.low, R.drawable.med, R.drawable.high);
        assertEquals("00:00:00", timerText());
        assertEquals(0, loopsPlaying(activity.sounds));
    }

    @Test
    public void eachSpeedSpinsTheBladesLightsItsButtonAndPlaysItsSounds() {
        tap(R.id.img_lo);
        assertRunning(activity.animLo, R.raw.fan_start_low, R.raw.fan_low);
        assertLit(R.drawable.off, R.drawable.low_press, R.drawable.med, R.drawable.high);

        tap(R.id.img_med);
        assertRunning(activity.animMed, R.raw.fan_start_med, R.raw.fan_medium);
        assertLit(R.drawable.off, R.drawable.low, R.drawable.med_press, R.drawable.high);

        tap(R.id.img_hi);
        assertRunning(activity.animHigh, R.raw.fan_start_high, R.raw.fan_high);
        assertLit(R.drawable.off, R.drawable.low, R.drawable.med, R.drawable.high_press);
    }

    @Test
    public void offStopsARunningFanEvenWithNoTimerEverSetAndDoesNothingWhenStopped() {
        // With the fan already off, no trail-off sound may play.
        tap(R.id.img_off);
        assertFalse(sounds.wasResourcePlayed(R.raw.trailoff));

        tap(R.id.img_hi);
        tap(R.id.img_off);
        assertStopped();
    }

    /**
     * The dialog is fetched through the shadow's record of the last dialog shown, since the screen
     * keeps no reference visible here.
     */
    private Dialog openTimer() {
        tap(R.id.img_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Any field may be left empty to test the dialog's input check; the dialog is returned so
     * callers can see whether OK closed it.
     */
    private Dialog setTimer(String hours, String minutes, String seconds) {
        Dialog dialog = openTimer();
        ((EditText) dialog.findViewById(R.id.et_hours)).setText(hours);
        ((EditText) dialog.findViewById(R.id.et_minutes)).setText(minutes);
        ((EditText) dialog.findViewById(R.id.et_seconds)).setText(seconds);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void timerStartsTheFanAtMediumCountsDownAndStopsItAtTheEnd() {
        // Frames then come only as the test moves the clock, so the spinning blades don't move it.
        ShadowChoreographer.setPaused(true);
        // The fan is started at low so the test can see the timer switch it to medium.
        tap(R.id.img_lo);
        // 0 h 1 min 5 s is 65 seconds.
        Dialog dialog = setTimer("0", "1", "5");

        assertFalse(dialog.isShowing());
        assertEquals("Fan will stop when timer ends", ShadowToast.getTextOfLatestToast());
        assertRunning(activity.animMed, R.raw.fan_start_med, R.raw.fan_medium);
        assertLit(R.drawable.off, R.drawable.low, R.drawable.med_press, R.drawable.high);

        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        mainLooper.idleFor(Duration.ofSeconds(1));
        // 65 seconds minus the one second just run leaves 64, shown as 00:01:04.
        assertEquals("00:01:04", timerText());

        // A new timer replaces the running one. Opening the timer again leaves streamId on the loop,
        // so the end still stops it.
        setTimer("0", "2", "0");
        mainLooper.idleFor(Duration.ofSeconds(65));
        // The new timer is 2 minutes, 120 seconds; after 65 more seconds 55 remain, shown as
        // 00:00:55, and the fan is still at medium.
        assertEquals("00:00:55", timerText());
        assertRunning(activity.animMed, R.raw.fan_start_med, R.raw.fan_medium);
        // Opening and cancelling the dialog here checks that a cancelled dialog does not stop or
        // reset the countdown.
        openTimer().findViewById(R.id.btn_cancel).performClick();

        // Running the last 55 seconds brings the countdown to zero, which must stop the fan.
        mainLooper.idleFor(Duration.ofSeconds(55));
        assertStopped();
    }

    @Test
    public void timerCancelOnlyClosesTheDialogAndAnEmptyFieldKeepsItOpen() {
        Dialog dialog = openTimer();
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(activity.findViewById(R.id.blades_fan).getAnimation());
        assertLit(R.drawable.off_press, R.drawable.low, R.drawable.med, R.drawable.high);

        // The empty minutes field must keep the dialog open, show the prompt and leave the fan
        // off.
        dialog = setTimer("0", "", "5");
        assertTrue(dialog.isShowing());
        assertEquals("Enter a number in each field", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.blades_fan).getAnimation());
    }

    /**
     * Ordered to match the buttons soothe, deep, healing, ultra in the music test.
     */
    private MediaPlayer[] tracks() {
        return new MediaPlayer[]{activity.mPlayersoothe, activity.mPlayerdeep, activity.mPlayerhealing, activity.mPlayerultra};
    }

    @Test
    public void eachMusicButtonStartsItsTrackWhenTheOthersAreSilentElsePausesThem() {
        int[] buttons = {R.id.soothe, R.id.deep, R.id.healing, R.id.ultra};
        MediaPlayer[] tracks = tracks();
        tap(buttons[0]);
        assertTrue(tracks[0].isPlaying());
        // Each next button first pauses the playing track, then, with all silent, starts its own.
        for (int i = 1; i <= buttons.length; i++) {
            // i % length wraps the last round back to button 0, so with four buttons i = 4 taps
            // soothe while tracks[3], ultra, is the one playing.
            int next = i % buttons.length;
            tap(buttons[next]);
            assertFalse(tracks[i - 1].isPlaying());
            assertFalse(tracks[next].isPlaying());
            tap(buttons[next]);
            assertTrue(tracks[next].isPlaying());
        }
    }

    @Test
    public void backPausesEveryTrackAndLeavesAndTheScreenReleasesItsSoundsWhenDestroyed() {
        // A speed and a track are both started so back has a sound of each kind to deal with.
        tap(R.id.img_hi);
        tap(R.id.healing);
        assertTrue(activity.mPlayerhealing.isPlaying());

        tap(R.id.back);

        for (MediaPlayer track : tracks()) {
            assertFalse(track.isPlaying());
        }
        assertTrue(activity.isFinishing());

        // Runs the rest of the lifecycle in order so the destroy step can release the players and
        // the sound pool.
        controller.pause().stop().destroy();
        for (MediaPlayer track : tracks()) {
            // END is the media player state after release.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
        }
        // Releasing the pool clears every looping stream the shadow was counting.
        assertEquals(0, loopsPlaying(activity.sounds));
    }
}
