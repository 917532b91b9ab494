/*
 * Builds a SimpleDateFormat pattern from the device's 12- or 24-hour setting and formats with the
 * formatter set to GMT.
 */
package rs.lib.time;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats local times (TimeUtil's local milliseconds) as the device's clock shows them, 24-hour
 * or 12-hour.
 */
public class TimeFormat {
    private final Context context;

    public TimeFormat(Context context) {
        this.context = context;
    }

    public boolean is24Hour() {
        return DateFormat.is24HourFormat(context);
    }

    public String format(long time, boolean seconds, boolean noAmPm) {
        String pattern = (is24Hour() ? "HH:mm" : "h:mm") + (seconds ? ":ss" : "");
        // The AM/PM marker is added only on a 12-hour clock without noAmPm: 13:05 gives "1:05 PM"
        // in an English locale, or "1:05" with noAmPm.
        return format(time, is24Hour() || noAmPm ? pattern : pattern + " a");
    }

    public String formatHour(long time) {
        return format(time, is24Hour() ? "HH" : "h");
    }

    public String formatAmPm(long time) {
        return format(time, "a");
    }

    private static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Local times already carry the zone's offset, so formatting in GMT prints them unshifted.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(time);
    }
}
