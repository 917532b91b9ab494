package yo.host.model.options;

import android.content.SharedPreferences;

/**
 * The app's options: text values in the PreferenceStore (so the start command's preferences can
 * set them). Setters here write at once; getEditor().apply() writes what was put into the editor,
 * and getRoot().onChange fires for each changed value.
 */
public class Options {

    public static PreferenceStore getRoot() {
        return PreferenceStore.getInstance();
    }

    public static SharedPreferences.Editor getEditor() {
        return PreferenceStore.getEditor();
    }

    public static long getLong(String key, long def) {
        String value = PreferenceStore.getPreferences().getString(key, null);
        return value == null ? def : Long.parseLong(value);
    }

    static void setLong(String key, long value) {
        getEditor().putString(key, Long.toString(value)).apply();
    }

    static boolean getBoolean(String key) {
        return Boolean.parseBoolean(PreferenceStore.getPreferences().getString(key, null));
    }

    /**
     * A next time of 0 (never shown) or past is due; -1 is never.
     */
    static boolean isDue(long nextTime) {
        return nextTime != -1 && nextTime <= GeneralOptions.now();
    }
}
