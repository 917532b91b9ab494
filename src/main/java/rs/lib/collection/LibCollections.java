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

    /** The first item of the highest priority, or null for an empty list. */
    public static <T> T selectByPriority(List<T> list, PrioritySelector<T> selector) {
        T best = null;
        int bestPriority = 0;
        for (T item : list) {
            selector.item = item;
            int priority = selector.getPriority();
            if (best == null || priority > bestPriority) {
                best = item;
                bestPriority = priority;
            }
        }
        return best;
    }

    public static abstract class PrioritySelector<T> {
        protected T item;

        protected abstract int getPriority();
    }
}
