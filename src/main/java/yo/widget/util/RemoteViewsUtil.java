/*
 * Sets a RemoteViews child's background colour by calling its setBackgroundColor by name.
 */
package yo.widget.util;

import android.widget.RemoteViews;

public class RemoteViewsUtil {
    public static void setBackgroundColor(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, "setBackgroundColor", color);
    }
}
