package rs.lib;

/**
 * The library's run-wide flags.
 */
public class LibFlags {
    /** In test mode the landscape lists leave out the user's own and imported landscapes. */
    public static boolean testMode = false;
}
