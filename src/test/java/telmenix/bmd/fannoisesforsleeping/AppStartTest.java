/*
 * Checks that the app's launcher intent opens TELMENIX_FanActivity, and that with nothing saved it
 * shows the fan-4 background and blades.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static telmenix.bmd.fannoisesforsleeping.Launcher.assertFanShown;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheFanScreenWithFanFourWhenNothingIsSaved() throws Exception {
        // The launcher intent is resolved from the manifest and the screen is taken through its
        // whole setup before the checks run.
        Activity activity = Launcher.launch().get();

        assertTrue(activity instanceof TELMENIX_FanActivity);
        assertFanShown(R.drawable.bg_fan_4, R.drawable.blades_4, activity);
    }
}
