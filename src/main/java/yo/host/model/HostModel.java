package yo.host.model;

/**
 * The host's model: the app's lasting state, reached through HostApp.getInstance().getModel().
 */
public class HostModel {
    private final LicenseManager licenseManager = new LicenseManager();

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
