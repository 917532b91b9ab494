package yo.host.model.options;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import rs.lib.LibAnalytics;

/**
 * The landscape settings in the app's preferences.
 */
public class LandscapePrefs {
    /** How long after the first showcase check the first new-landscapes check waits. */
    public static long gmtOffset = TimeUnit.DAYS.toMillis(1);

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /**
     * The app version these settings were saved by; 0 when none was saved.
     */
    public static int getSavedVersion() {
        return getPrefs().getInt("saved_version", 0);
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(LibAnalytics.getInstance().getContext());
    }
}
