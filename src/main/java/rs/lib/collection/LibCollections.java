package rs.lib.collection;

import java.util.List;

/**
 * Searches in lists by a condition on each item.
 */
public class LibCollections {

    /** The first item that meets the condition, or null. */
    public static <T> T find(List<T> list, ItemCondition<T> condition) {
        for (T item : list) {
            condition.item = item;
            if (condition.condition()) return item;
        }
        return null;
    }

    public static abstract class ItemCondition<T> {
        protected T item;

        protected abstract boolean condition();
    }
}
