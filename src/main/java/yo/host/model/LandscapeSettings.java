package yo.host.model;

import yo.host.HostApp;

/**
 * The user's landscape rights.
 */
public class LandscapeSettings {

    /**
     * Premium landscapes are unlocked by the full version.
     */
    public boolean isPremiumUnlocked() {
        return HostApp.getInstance().getModel().getLicenseManager().isUnlimited();
    }
}
