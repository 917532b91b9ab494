package yo.host.model;

import java.util.Map;

import rs.lib.LibLog;
import rs.lib.event.Signal;

/**
 * Tells the host's model about changes to the landscapes themselves.
 */
public class LandscapeEventSink {
    /** Dispatches the migrated landscapes' old ids mapped to their new ones. */
    public final Signal<Map<String, String>> onMigration = new Signal<>();

    public void onMigrated(Map<String, String> results) {
        LibLog.log("LandscapeEventSink", "onMigrated: " + results);
        onMigration.dispatch(results);
    }
}
