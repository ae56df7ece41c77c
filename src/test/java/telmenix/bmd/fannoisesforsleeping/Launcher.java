/*
 * Opens screens under Robolectric the way the device would: launch starts from the launcher intent
 * and follow starts from the intent a screen last sent, and both pass through start, which builds
 * and fully sets up the named activity. The two assert helpers compare the resource id an
 * ImageView's drawable was created from, so tests can check images by their R.drawable id.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does, with the host standing in for the phone's media decoder. */
final class Launcher {

    private Launcher() {
    }

    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Every data source is reported as 60,000 ms long with no preparation delay, so the
        // screen's media players can be prepared and played without real decoding; it is set on
        // each launch before any player is created.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the screen that the given one asked for last. */
    static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        // Uses the intent the given screen recorded as started; if it started none, start fails on
        // the missing intent.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded by name; asSubclass throws if it is
        // not an Activity.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen through create, start, post-create, resume and making it
        // visible, so its views can be clicked at once.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    static void assertFanShown(int background, int blades, Activity main) {
        assertImage(background, main, R.id.bg_fan);
        assertImage(blades, main, R.id.blades_fan);
    }

    static void assertImage(int expectedDrawable, Activity activity, int viewId) {
        ImageView view = activity.findViewById(viewId);
        assertEquals(expectedDrawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
