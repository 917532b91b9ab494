package yo.host.ui.landscape.thumbnail;

import android.content.Context;

public class LandscapeThumbnails {

    /**
     * The side of a landscape thumbnail in px: 96 dp.
     */
    public static int getThumbnailSize(Context context) {
        return Math.round(96 * context.getResources().getDisplayMetrics().density);
    }
}
