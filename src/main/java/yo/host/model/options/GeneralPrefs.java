package yo.host.model.options;

/**
 * The app's own values in the PreferenceStore, each written at once.
 */
public class GeneralPrefs {
    public static long getLong(String key, long def) {
        return PreferenceStore.getPreferences().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        PreferenceStore.getPreferences().edit().putLong(key, value).apply();
    }
}
