/*
 * Turns an int into its decimal string.
 */
package rs.lib.util;

public class StringUtil {
    public static String intToString(int value) {
        return Integer.toString(value);
    }
}
