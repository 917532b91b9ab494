package yo.host.model.options;

import java.util.concurrent.TimeUnit;

/**
 * When each guide is shown next (0: not yet shown, -1: never again) and the interval of its
 * reminder.
 */
public class GuideOptions {
    public static final String PHOTO_LANDSCAPE = "photo_landscape";

    public static boolean isDue(String id) {
        return Options.isDue(Options.getLong("guide_" + id + "_next_time", 0));
    }

    public static void setNextTime(String id, long time) {
        Options.setLong("guide_" + id + "_next_time", time);
    }

    public static long getInterval(String id) {
        return Options.getLong("guide_" + id + "_interval", TimeUnit.DAYS.toMillis(1));
    }

    public static void setInterval(String id, long interval) {
        Options.setLong("guide_" + id + "_interval", interval);
    }
}
