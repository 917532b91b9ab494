package yo.lib.yogl.util;

public class IdValidator {

    /**
     * A landscape id names a landscape; "#..." ids are markers (such as "#global").
     */
    public static boolean isValid(String id) {
        return id != null && !id.isEmpty() && !id.startsWith("#");
    }
}
