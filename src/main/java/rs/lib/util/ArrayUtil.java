/*
 * Linear search that matches by equals(), with null matching only null.
 */
package rs.lib.util;

public class ArrayUtil {

    public static boolean contains(Object[] array, Object value) {
        for (Object item : array) {
            if (item == null ? value == null : item.equals(value)) return true;
        }
        return false;
    }
}
