/*
 * doRun downloads the server's manifest into memory, copies the local manifest file into memory,
 * and records whether the two byte arrays differ. doFinish then looks up the landscape info by id;
 * if it changed, it marks a reload pending and applies the info and then the collection. An IO
 * failure becomes the task's error and leaves the changed flag false.
 */
package yo.lib.yogl.stage.landscape;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import rs.lib.LibError;
import rs.lib.LibLog;
import rs.lib.file.FileDownloadTask;
import rs.lib.task.TaskEvent;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;

/**
 * Compares a server landscape's manifest on the server with the downloaded one; when they differ,
 * the landscape's files are to be loaded again (its info's reload is pending).
 */
public class CheckLandscapeServerVersionTask extends IOExecutorTask {
    private final String myLandscapeId;
    private boolean myIsChanged;

    public CheckLandscapeServerVersionTask(String landscapeId) {
        myLandscapeId = landscapeId;
    }

    @Override
    protected void doRun() {
        // The short id names both the local folder and the server file URL, so both sides read the
        // same landscape's manifest.
        String shortId = PhotoLandscape.parseShortId(myLandscapeId);
        File file = new File(LandscapeServer.resolveFile("landscape/" + shortId), LandscapeManifest.FILE_NAME);
        try {
            ByteArrayOutputStream server = new ByteArrayOutputStream();
            FileDownloadTask.download(LandscapeServer.resolvePhotoFileUrl(shortId, LandscapeManifest.FILE_NAME), server);
            ByteArrayOutputStream local = new ByteArrayOutputStream();
            FileDownloadTask.copy(new FileInputStream(file), local);
            // The comparison is byte for byte, so any difference at all, even in whitespace,
            // counts as a change.
            myIsChanged = !Arrays.equals(server.toByteArray(), local.toByteArray());
        } catch (IOException e) {
            // The changed flag stays false here, so doFinish returns without marking a reload.
            myError = new LibError("Server version check failed, " + e.getMessage());
        }
    }

    @Override
    protected void doFinish(TaskEvent e) {
        LandscapeInfo info = LandscapeInfoCollection.geti().get(myLandscapeId);
        // Nothing is marked when the id has no info in the collection.
        if (!myIsChanged || info == null) return;
        LibLog.log("New server version of " + myLandscapeId);
        info.setReloadPending(true);
        info.apply();
        LandscapeInfoCollection.geti().apply();
    }
}
