package yo.host.model.flags;

/**
 * Build-wide landscape switches.
 */
public class LandscapeFlags {

    /**
     * Premium landscapes are part of this build.
     */
    public static boolean isPremiumDisabled() {
        return false;
    }
}
