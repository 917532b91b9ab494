package rs.lib;

/**
 * The library's run-wide flags, and the screen's figures, set by the app at its start: dpi, and
 * dpiScale (the density, 1 at 160 dpi).
 */
public class LibFlags {
    public static int dpi = 160;
    public static float dpiScale = 1;
    /** The screen is wide enough for the wide layout. */
    public static boolean wideLayout;
    public static boolean largeScreen;
    public static boolean mediumScreen;

    /**
     * The scale of art made for a dpi id: id 0 is 1x, 1 is 2x, and so on.
     */
    public static float getDpiScale(int dpiId) {
        return dpiId + 1;
    }

    /** In test mode the landscape lists leave out the user's own and imported landscapes. */
    public static boolean testMode = false;
    /** The app runs with its extra screens left out. */
    public static boolean limitedMode = false;
}
