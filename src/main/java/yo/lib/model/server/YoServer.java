package yo.lib.model.server;

import android.content.Context;

import rs.lib.LibAnalytics;
import yo.app.R;

/**
 * The one setting for the address of the app's servers (weather and landscapes): kept in the
 * app's preferences, with the string resource server_url as its default.
 */
public class YoServer {
    private static final String PREFS = "server";
    private static final String KEY = "server_url";

    public static String getUrl() {
        Context context = LibAnalytics.getInstance().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, context.getString(R.string.server_url));
    }

    public static void setUrl(String url) {
        LibAnalytics.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, url).apply();
    }
}
