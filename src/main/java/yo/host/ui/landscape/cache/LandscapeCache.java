package yo.host.ui.landscape.cache;

import com.squareup.picasso.Picasso;

import rs.lib.LibAnalytics;

/**
 * The landscape thumbnails' image cache: Picasso, whose memory cache keeps the thumbnails shown.
 */
public class LandscapeCache {
    private static LandscapeCache instance;
    private Picasso picasso = Picasso.with(LibAnalytics.getInstance().getContext());

    public static synchronized LandscapeCache getInstance() {
        if (instance == null) instance = new LandscapeCache();
        return instance;
    }

    public static void setPicasso(Picasso picasso) {
        getInstance().picasso = picasso;
    }

    public Picasso getImageLoader() {
        return picasso;
    }
}
