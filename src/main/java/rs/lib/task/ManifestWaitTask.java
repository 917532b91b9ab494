package rs.lib.task;

/**
 * Waits for a manifest: it ends when the one who gets the manifest calls finish().
 */
public class ManifestWaitTask extends Task {

    @Override
    protected void doStart() {
    }
}
