/*
 * Copies the content behind a URI, read through the app's content resolver, into LandscapeStorage
 * directory 4 under the URI's last path segment, as an IO executor task. On success the task
 * result, which getResultUri returns, is the copy's file URI; an I/O failure sets a LibError
 * instead.
 */
package yo.lib.yogl.stage.landscape;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rs.lib.LibAnalytics;
import rs.lib.LibError;
import rs.lib.file.FileDownloadTask;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.skyeraser.core.LandscapeStorage;

/**
 * Copies a landscape file (.yla) into the imported landscapes' folder; the result is the copy's
 * file:// URI, which is the imported landscape's id.
 */
public class LandscapeImportTask extends IOExecutorTask<Uri> {
    private final Uri myUri;

    public LandscapeImportTask(Uri uri) {
        myUri = uri;
    }

    @Override
    protected void doRun() {
        Context context = LibAnalytics.getInstance().getContext();
        // The copy keeps the source's last path segment as its name, so importing another file of
        // that name writes over the earlier copy.
        File target = new File(new LandscapeStorage(context).getDirectoryPath(4), myUri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(myUri); OutputStream out = new FileOutputStream(target)) {
            FileDownloadTask.copy(in, out);
            // The result is set only after copy returns without throwing.
            setResult(Uri.fromFile(target));
        } catch (IOException e) {
            setError(new LibError("Landscape import failed: " + e.getMessage()));
        }
    }

    public Uri getResultUri() {
        return getResult();
    }
}
