/*
 * Loads a landscape's manifest on the IO thread, then records it in the shared
 * LandscapeInfoCollection when the task finishes. doRun picks the folder. For an id starting with
 * "http" it is a server folder named by the parsed short id, where manifest.json is downloaded
 * only if absent. Otherwise it is the path of the id parsed as a URI. The file is read as UTF-8
 * JSON and parsed, and any exception becomes the task's error. doFinish then creates or updates
 * the id's info with the folder path and the manifest.
 */
package yo.lib.yogl.stage.landscape;

import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import rs.lib.LibError;
import rs.lib.file.FileDownloadTask;
import rs.lib.task.TaskEvent;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;

/**
 * Reads a photo landscape's manifest from its folder, on the IO thread; a server landscape's
 * manifest is downloaded into its folder first, unless it is there. Then it puts the landscape's
 * info, with the manifest and the folder, in the collection.
 */
public class LandscapeManifestLoadTask extends IOExecutorTask {
    private final String myLandscapeId;
    private File myDir;
    private LandscapeManifest myManifest;

    public LandscapeManifestLoadTask(String url) {
        myLandscapeId = url;
        setName("LandscapeManifestLoadTask, url=" + url);
    }

    public String getLandscapeId() {
        return myLandscapeId;
    }

    @Override
    protected void doRun() {
        try {
            File file;
            if (LandscapeInfo.isRemote(myLandscapeId)) {
                String shortId = PhotoLandscape.parseShortId(myLandscapeId);
                myDir = LandscapeServer.resolveFile("landscape/" + shortId);
                file = new File(myDir, LandscapeManifest.FILE_NAME);
                if (!file.exists()) FileDownloadTask.download(LandscapeServer.resolvePhotoFileUrl(shortId, LandscapeManifest.FILE_NAME), file);
            } else {
                myDir = new File(Uri.parse(myLandscapeId).getPath());
                file = new File(myDir, LandscapeManifest.FILE_NAME);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileDownloadTask.copy(new FileInputStream(file), bytes);
            myManifest = LandscapeManifest.parse(new JSONObject(bytes.toString("UTF-8")));
        } catch (Exception e) {
            myError = new LibError("Manifest load failed, url=" + myLandscapeId + ", " + e);
        }
    }

    @Override
    protected void doFinish(TaskEvent e) {
        // myManifest stays null when doRun threw before parsing finished; in that case, or after
        // cancellation, the collection is left unchanged.
        if (myManifest == null || isCancelled()) return;
        LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
        LandscapeInfo info = collection.get(myLandscapeId);
        // A first-seen id gets a fresh info whose timestamp is the current time.
        if (info == null) {
            info = new LandscapeInfo(myLandscapeId);
            collection.put(info);
        }
        // These changes stay in memory: this task calls no apply, so nothing is written to the
        // preferences file here.
        info.setLocalPath(myDir.getPath());
        info.setManifest(myManifest);
    }
}
