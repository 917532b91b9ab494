package rs.lib.collection;

import java.util.List;

/**
 * List helpers that walk a list, set the helper's item to each element in turn and ask it.
 */
public class LibCollections {

    /**
     * The first element that meets the condition, or null.
     */
    public static <T> T find(List<T> list, ItemCondition<T> condition) {
        int i = firstIndexOf(list, condition);
        return i == -1 ? null : list.get(i);
    }

    /**
     * The index of the first element that meets the condition, or -1.
     */
    public static <T> int firstIndexOf(List<T> list, ItemCondition<T> condition) {
        for (int i = 0; i < list.size(); i++) {
            condition.item = list.get(i);
            if (condition.condition()) return i;
        }
        return -1;
    }

    public static <T> void forEach(List<T> list, ItemRunnable<T> runnable) {
        for (int i = 0; i < list.size(); i++) {
            runnable.item = list.get(i);
            runnable.run();
        }
    }

    /**
     * The element with the highest priority (the first of equals), or null for an empty list.
     */
    public static <T> T selectByPriority(List<T> list, PrioritySelector<T> selector) {
        T best = null;
        int bestPriority = 0;
        for (int i = 0; i < list.size(); i++) {
            selector.item = list.get(i);
            int priority = selector.getPriority();
            if (best == null || priority > bestPriority) {
                best = selector.item;
                bestPriority = priority;
            }
        }
        return best;
    }

    public static abstract class ItemCondition<T> {
        protected T item;

        public T getItem() {
            return item;
        }

        protected abstract boolean condition();
    }

    public static abstract class ItemRunnable<T> {
        protected T item;

        public T getItem() {
            return item;
        }

        public abstract void run();
    }

    public static abstract class PrioritySelector<T> {
        protected T item;

        protected abstract int getPriority();
    }
}
