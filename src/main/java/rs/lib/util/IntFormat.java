package rs.lib.util;

public class IntFormat {

    /**
     * Four digits at least, as frames are numbered: 7 is "0007".
     */
    public static String format(int value) {
        return String.format(java.util.Locale.US, "%04d", value);
    }
}
