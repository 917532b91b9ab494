package yo.host.model;

/**
 * The user's landscape rights.
 */
public class LandscapeSettings {

    /**
     * Premium landscapes are unlocked by the full version, which this build's licence check does
     * not grant.
     */
    public boolean isPremiumUnlocked() {
        return false;
    }
}
