package rs.lib.event;

/**
 * An event that carries a value.
 */
public class LibValueEvent extends LibEvent {
    public Object value;

    public LibValueEvent(String type, Object value) {
        super(type);
        this.value = value;
    }
}
