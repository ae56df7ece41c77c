/*
 * Drives the fan-choosing screen from the main screen and checks three things: which tick marks
 * are shown, what number is saved, and which fan the main screen shows afterwards. Each test
 * reaches the choosing screen by clicking img_change_fan and then starting the screen that click
 * asked for with Launcher.follow. The saved number is shared between screens through
 * TELMENIX_PreferenceData, and a fresh Launcher.launch is used to prove the choice survives a
 * restart.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telmenix.bmd.fannoisesforsleeping.Launcher.assertFanShown;
import static telmenix.bmd.fannoisesforsleeping.Launcher.assertImage;

@RunWith(RobolectricTestRunner.class)
public class ChangeFanTest {

    /**
     * Ordered so that index i holds the tick for fan i + 1.
     */
    private static final int[] TICKS = {R.id.tick_1, R.id.tick_2, R.id.tick_3, R.id.tick_4};

    /**
     * Passes only if the tick for the given fan is VISIBLE and every other tick is GONE; with fan
     * 2 that means tick_2 VISIBLE and ticks 1, 3 and 4 GONE.
     */
    private static void assertOnlyTick(int fan, Activity changeFan) {
        for (int i = 0; i < TICKS.length; i++) {
            assertEquals("tick " + (i + 1), i + 1 == fan ? View.VISIBLE : View.GONE,
                    changeFan.findViewById(TICKS[i]).getVisibility());
        }
    }

    @Test
    public void pickingAFanStopsTheRunningFanSavesTheChoiceAndShowsItOnReturn() throws Exception {
        ActivityController<? extends Activity> main = Launcher.launch();
        // The fan is started at low first, so the change-fan click has a running fan, blades and
        // looping sound to stop.
        main.get().findViewById(R.id.img_lo).performClick();
        main.get().findViewById(R.id.img_change_fan).performClick();

        assertNull(main.get().findViewById(R.id.blades_fan).getAnimation());
        assertImage(R.drawable.off_press, main.get(), R.id.img_off);
        // The cast reaches the screen's sound pool so the looping streams it left playing can be
        // counted; zero means the loop was stopped.
        assertEquals(0, LoopingStreams.loopsPlaying(((TELMENIX_FanActivity) main.get()).sounds));
        // The main screen is paused as it would be behind the new screen, so the resume below is
        // what makes it show the new choice.
        main.pause();
        Activity changeFan = Launcher.follow(main.get()).get();
        assertTrue(changeFan instanceof TELMENIX_ChangeFan);
        assertOnlyTick(4, changeFan);

        changeFan.findViewById(R.id.fan2).performClick();
        assertOnlyTick(2, changeFan);
        // Each pick is saved at once, not only when the screen is left.
        assertEquals(2, TELMENIX_PreferenceData.getFan(changeFan));
        changeFan.findViewById(R.id.fan1).performClick();
        assertOnlyTick(1, changeFan);

        changeFan.findViewById(R.id.back).performClick();
        // Back only finishes this screen; the main screen is resumed by hand to play the return.
        assertTrue(changeFan.isFinishing());
        main.resume();
        assertFanShown(R.drawable.bg_fan_1, R.drawable.blades_1, main.get());
        // A fresh launch reads the saved 1 and must show the same fan, proving the choice
        // persisted.
        assertFanShown(R.drawable.bg_fan_1, R.drawable.blades_1, Launcher.launch().get());
    }

    @Test
    public void theChangeScreenPutsItsBannerInTheAdContainer() throws Exception {
        Activity main = Launcher.launch().get();
        main.findViewById(R.id.img_change_fan).performClick();
        // The banner is looked for on the choosing screen, which the click asked for, not on the
        // main screen.
        FrameLayout container = Launcher.follow(main).get().findViewById(R.id.ad_view_container);

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void savedFansThreeAndFourAreRestoredAndAnyOtherValueReadsAsFanFour() throws Exception {
        Activity main = Launcher.launch().get();
        // Saving 3 before opening the choosing screen checks that both screens read the stored
        // value rather than a default.
        TELMENIX_PreferenceData.setFan(main, 3);
        main.findViewById(R.id.img_change_fan).performClick();
        Activity changeFan = Launcher.follow(main).get();
        assertOnlyTick(3, changeFan);
        assertFanShown(R.drawable.bg_fan_3, R.drawable.blades_3, Launcher.launch().get());

        changeFan.findViewById(R.id.fan4).performClick();
        assertOnlyTick(4, changeFan);
        assertEquals(4, TELMENIX_PreferenceData.getFan(changeFan));

        // 7 is stored as is, but both screens must treat it like fan 4: tick 4 only, fan-4 images.
        TELMENIX_PreferenceData.setFan(main, 7);
        main.findViewById(R.id.img_change_fan).performClick();
        assertOnlyTick(4, Launcher.follow(main).get());
        assertFanShown(R.drawable.bg_fan_4, R.drawable.blades_4, Launcher.launch().get());
    }
}
