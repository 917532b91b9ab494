package yo.host.model.options;

import android.preference.PreferenceManager;

import rs.lib.LibAnalytics;

/**
 * The notification settings in the app's preferences.
 */
public class NotificationPrefs {

    public static boolean isNewLandscapeNotificationEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(LibAnalytics.getInstance().getContext())
                .getBoolean("new_landscape_notification", true);
    }
}
