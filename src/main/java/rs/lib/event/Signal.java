package rs.lib.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners that dispatch calls in the order they were added. A listener added with
 * addOnce is removed before it runs. Listeners may add or remove listeners while being called.
 */
public class Signal<T> {
    private final List<LibEventListener<? super T>> listeners = new ArrayList<>();
    private final List<LibEventListener<? super T>> once = new ArrayList<>();

    public void add(LibEventListener<? super T> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnce(LibEventListener<? super T> listener) {
        add(listener);
        once.add(listener);
    }

    public void remove(LibEventListener<? super T> listener) {
        listeners.remove(listener);
        once.remove(listener);
    }

    public boolean has(LibEventListener<? super T> listener) {
        return listeners.contains(listener);
    }

    public void removeAll() {
        listeners.clear();
        once.clear();
    }

    public void dispatch(T event) {
        for (LibEventListener<? super T> listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) continue;
            if (once.remove(listener)) listeners.remove(listener);
            listener.onEvent(event);
        }
    }
}
