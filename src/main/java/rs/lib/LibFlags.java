package rs.lib;

/**
 * The screen's figures, set by the app at its start: dpi, and dpiScale (the density, 1 at 160 dpi).
 */
public class LibFlags {
    public static int dpi = 160;
    public static float dpiScale = 1;
}
