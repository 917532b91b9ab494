package yo.host.ui.landscape;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.file.FileDownloadTask;

import yo.lib.skyeraser.core.LandscapeStorage;

/**
 * Moves the user's landscapes from the folder older versions kept them in (user_landscapes in
 * the app's files folder) into the user's landscape folder.
 */
public class LandscapeMigration {
    private final File oldDir = new File(LibAnalytics.getInstance().getContext().getFilesDir(), "user_landscapes");
    private final Map<String, String> results = new HashMap<>();

    public boolean isNeeded() {
        return oldDir.isDirectory();
    }

    /**
     * Returns false when a file could not be moved; it stays in the old folder for the next run.
     */
    @WorkerThread
    public boolean run(Context context) {
        File newDir = new File(new LandscapeStorage(context).getDirectoryPath(1));
        boolean ok = true;
        File[] files = oldDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            File target = new File(newDir, file.getName());
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                FileDownloadTask.copy(in, out);
            } catch (IOException e) {
                LibLog.error("LandscapeMigration: can't move " + file, e);
                ok = false;
                continue;
            }
            file.delete();
            results.put("file://" + file.getAbsolutePath(), "file://" + target.getAbsolutePath());
        }
        if (ok) {
            oldDir.delete();
        }
        return ok;
    }

    /**
     * The moved landscapes' old ids and their new ones.
     */
    public Map<String, String> getResults() {
        return results;
    }
}
