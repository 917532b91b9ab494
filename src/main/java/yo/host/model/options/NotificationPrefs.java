/*
 * Reads and stages the notification settings, each a key in the shared PreferenceStore. Getters
 * read the stored preferences and fall back to a default when the key is missing: true for every
 * switch but the forecast, which is false, and "default" for the theme. Setters only put into the
 * store's single editor, which Options.getEditor() also returns, so any apply() on it writes these
 * along with other staged values.
 */
package yo.host.model.options;

/**
 * The notification settings in the PreferenceStore, under the keys of the settings screen. Setters
 * go to the store's editor; PreferenceStore.getEditor().apply() writes them.
 */
public class NotificationPrefs {
    /**
     * Renaming a key makes its stored value unreachable, and the getter falls back to its default.
     */
    private static final String SHOW = "show";
    private static final String SHOW_ON_LOCK_SCREEN = "show_on_lock_screen";
    private static final String TEMPERATURE_IN_STATUS_BAR = "show_temperature_in_status_bar";
    private static final String SHOW_FORECAST = "show_forecast";
    private static final String UMBRELLA = "umbrella";
    private static final String NEW_LANDSCAPES = "enable_landscape_notification";
    private static final String THEME = "theme";

    /**
     * A value set but not yet applied is not seen here, because reads go to the stored
     * preferences, not to the editor.
     */
    public static boolean isEnabled() {
        return get(SHOW, true);
    }

    public static void setEnabled(boolean value) {
        set(SHOW, value);
    }

    public static boolean isVisibleOnLockScreen() {
        return get(SHOW_ON_LOCK_SCREEN, true);
    }

    public static void setVisibleOnLockScreen(boolean value) {
        set(SHOW_ON_LOCK_SCREEN, value);
    }

    public static boolean isTemperatureInStatusBar() {
        return get(TEMPERATURE_IN_STATUS_BAR, true);
    }

    public static void setTemperatureInStatusBar(boolean value) {
        set(TEMPERATURE_IN_STATUS_BAR, value);
    }

    public static boolean isForecastVisible() {
        return get(SHOW_FORECAST, false);
    }

    public static void setForecastVisible(boolean value) {
        set(SHOW_FORECAST, value);
    }

    public static boolean isUmbrellaReminderEnabled() {
        return get(UMBRELLA, true);
    }

    public static void setUmbrellaReminderEnabled(boolean value) {
        set(UMBRELLA, value);
    }

    public static boolean isNewLandscapeNotificationEnabled() {
        return get(NEW_LANDSCAPES, true);
    }

    public static void setNewLandscapeNotificationEnabled(boolean value) {
        set(NEW_LANDSCAPES, value);
    }

    /**
     * NotificationStyle.forTheme gives colours only for "day" and "night"; "default" or any other
     * value leaves them null.
     */
    public static String getTheme() {
        return PreferenceStore.getPreferences().getString(THEME, "default");
    }

    public static void setTheme(String value) {
        PreferenceStore.getEditor().putString(THEME, value);
    }

    private static boolean get(String key, boolean def) {
        return PreferenceStore.getPreferences().getBoolean(key, def);
    }

    private static void set(String key, boolean value) {
        PreferenceStore.getEditor().putBoolean(key, value);
    }
}
