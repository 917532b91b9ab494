/*
 * A callback that receives one event of type T, as Signal dispatches it.
 */
package rs.lib.event;

public interface LibEventListener<T> {
    void onEvent(T event);
}
