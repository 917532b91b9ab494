/*
 * A base event identified only by its mutable type string.
 */
package rs.lib.event;

public class LibEvent {
    public String type;

    public LibEvent(String type) {
        this.type = type;
    }
}
