package rs.lib.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GMT times in milliseconds; 0 stands for a time not set.
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isUndefined(long gmt) {
        return gmt == 0;
    }

    public static String format(long gmt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(gmt));
    }
}
