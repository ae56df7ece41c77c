/*
 * Stores one int, the fan number, under a single key in a private preferences file; getFan reads
 * it back and setFan writes it, both opening the same file from whatever Context is passed.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen fan in the app's shared preferences. Nothing saved reads as fan 4.
 */
public class TELMENIX_PreferenceData {

    private static final String PREFS_NAME = "telmenix_preference_data";
    private static final String KEY_FAN = "fan";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getFan(Context context) {
        return getPreferences(context).getInt(KEY_FAN, 4);
    }

    public static void setFan(Context context, int fan) {
        // apply() updates the in-memory copy at once and writes to disk later, so a getFan right
        // after setFan already sees the new number.
        getPreferences(context).edit().putInt(KEY_FAN, fan).apply();
    }
}
