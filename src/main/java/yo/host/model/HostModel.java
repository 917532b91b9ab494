package yo.host.model;

/**
 * The host's model: the app's lasting state, reached through HostApp.getInstance().getModel().
 */
public class HostModel {
    private final LandscapeSettings landscapeSettings = new LandscapeSettings();
    private final LandscapeEventSink landscapeEventSink = new LandscapeEventSink();

    public LandscapeSettings getLandscapeSettings() {
        return landscapeSettings;
    }

    public LandscapeEventSink getLandscapeEventSink() {
        return landscapeEventSink;
    }
}
