package rs.lib;

/**
 * An error a task ends with.
 */
public class LibError {
    public final String message;

    public LibError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
