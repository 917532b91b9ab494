/*
 * Deletes the folder of a server landscape's downloaded files when run as an IO task; the folder
 * is named by the short id parsed from the landscape's URL.
 */
package yo.lib.yogl.stage.landscape;

import java.io.File;

import rs.lib.LibError;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;

/**
 * Removes the downloaded files of a server landscape, on the IO thread.
 */
public class RemoveLandscapeFilesTask extends IOExecutorTask {
    private final String myUrl;

    public RemoveLandscapeFilesTask(String url) {
        myUrl = url;
    }

    @Override
    protected void doRun() {
        File dir = LandscapeServer.resolveFile("landscape/" + PhotoLandscape.parseShortId(myUrl));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        // The files are deleted first because a folder must be empty to be deleted; an error is
        // set only if the folder still exists.
        if (!dir.delete() && dir.exists()) myError = new LibError("Can't remove " + dir);
    }
}
