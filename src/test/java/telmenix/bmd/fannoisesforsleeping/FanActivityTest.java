package telmenix.bmd.fannoisesforsleeping;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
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

@RunWith(RobolectricTestRunner.class)
public class FanActivityTest {

    private TELMENIX_FanActivity activity;
    private ShadowSoundPool sounds;

    @Before
    public void launch() throws Exception {
        activity = (TELMENIX_FanActivity) Launcher.launch().get();
        sounds = shadowOf(activity.sounds);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertLit(int off, int low, int med, int high) {
        assertImage(off, activity, R.id.img_off);
        assertImage(low, activity, R.id.img_lo);
        assertImage(med, activity, R.id.img_med);
        assertImage(high, activity, R.id.img_hi);
    }

    private void assertRunning(Animation animation, int startSound, int loopSound) {
        assertSame(animation, activity.findViewById(R.id.blades_fan).getAnimation());
        assertTrue(sounds.wasResourcePlayed(R.raw.newclick));
        assertTrue(sounds.wasResourcePlayed(startSound));
        assertEquals(-1, sounds.getResourcePlaybacks(loopSound).get(0).loop);
    }

    private String timerText() {
        return ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString();
    }

    private void assertStopped() {
        assertTrue(sounds.wasResourcePlayed(R.raw.trailoff));
        assertNull(activity.findViewById(R.id.blades_fan).getAnimation());
        assertLit(R.drawable.off_press, R.drawable.low, R.drawable.med, R.drawable.high);
        assertEquals("00:00:00", timerText());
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
        tap(R.id.img_off);
        assertFalse(sounds.wasResourcePlayed(R.raw.trailoff));

        tap(R.id.img_hi);
        tap(R.id.img_off);
        assertStopped();
    }

    private Dialog openTimer() {
        tap(R.id.img_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void timerStartsTheFanAtMediumCountsDownAndStopsItAtTheEnd() {
        // Frames then come only as the test moves the clock, so the spinning blades don't move it.
        ShadowChoreographer.setPaused(true);
        Dialog dialog = openTimer();
        ((EditText) dialog.findViewById(R.id.et_hours)).setText("0");
        ((EditText) dialog.findViewById(R.id.et_minutes)).setText("1");
        ((EditText) dialog.findViewById(R.id.et_seconds)).setText("5");
        dialog.findViewById(R.id.btn_ok).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Fan will stop when timer ends", ShadowToast.getTextOfLatestToast());
        assertRunning(activity.animMed, R.raw.fan_start_med, R.raw.fan_medium);
        assertLit(R.drawable.off, R.drawable.low, R.drawable.med_press, R.drawable.high);

        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        mainLooper.idleFor(Duration.ofSeconds(1));
        assertEquals("00:01:04", timerText());

        mainLooper.idleFor(Duration.ofSeconds(64));
        assertStopped();
    }

    @Test
    public void timerCancelOnlyClosesTheDialog() {
        Dialog dialog = openTimer();
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(activity.findViewById(R.id.blades_fan).getAnimation());
        assertLit(R.drawable.off_press, R.drawable.low, R.drawable.med, R.drawable.high);
    }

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
            int next = i % buttons.length;
            tap(buttons[next]);
            assertFalse(tracks[i - 1].isPlaying());
            assertFalse(tracks[next].isPlaying());
            tap(buttons[next]);
            assertTrue(tracks[next].isPlaying());
        }
    }

    @Test
    public void backPausesEveryTrackAndLeaves() {
        tap(R.id.healing);
        assertTrue(activity.mPlayerhealing.isPlaying());

        tap(R.id.back);

        for (MediaPlayer track : tracks()) {
            assertFalse(track.isPlaying());
        }
        assertTrue(activity.isFinishing());
    }
}
