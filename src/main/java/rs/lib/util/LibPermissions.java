package rs.lib.util;

import android.content.Intent;
import android.net.Uri;

import rs.lib.LibAnalytics;

/**
 * What the app asks of the system on the user's behalf.
 */
public class LibPermissions {

    /**
     * Opens the web page in the browser.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibAnalytics.getInstance().getContext().startActivity(intent);
    }
}
