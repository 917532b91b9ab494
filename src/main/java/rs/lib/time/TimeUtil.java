package rs.lib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers. Times are milliseconds; NaN stands for "no time". Time strings are GMT, as
 * 2026-05-01T09:00:00Z.
 */
public class TimeUtil {
    public static final long NaN = -1;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isNaN(long time) {
        return time == NaN;
    }

    public static long parseTime(String text) {
        if (text == null) return NaN;
        try {
            return createFormat().parse(text).getTime();
        } catch (ParseException e) {
            return NaN;
        }
    }

    public static String formatTime(long time) {
        return createFormat().format(time);
    }

    private static SimpleDateFormat createFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
