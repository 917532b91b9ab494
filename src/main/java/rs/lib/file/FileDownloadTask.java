/*
 * doRun places the target in myDir under the url's last path segment and hands it to download.
 * download streams the HTTP body into a sibling ".part" file and renames it to the final name only
 * after the whole copy has succeeded. Any IOException becomes the task's error instead of
 * escaping, and a partial file never takes the final name, so a later run tries again.
 */
package rs.lib.file;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rs.lib.LibError;
import yo.lib.model.location.database.IOExecutorTask;

/**
 * Downloads the file at url into a folder, under the url's file name, on the IO thread. A file
 * that is already there is not downloaded again.
 */
public class FileDownloadTask extends IOExecutorTask {
    private final String myUrl;
    private final File myDir;

    public FileDownloadTask(String url, File dir) {
        myUrl = url;
        myDir = dir;
        setName("FileDownloadTask, url=" + url);
    }

    @Override
    protected void doRun() {
        File file = new File(myDir, Uri.parse(myUrl).getLastPathSegment());
        // An existing file counts as done and sets no error; a file with the final name that was
        // written by download is always complete, because it is renamed only after a full copy.
        if (file.exists()) return;
        try {
            download(myUrl, file);
        } catch (IOException e) {
            myError = new LibError("Download failed, " + e.getMessage());
        }
    }

    public static void download(String url, File file) throws IOException {
        // mkdirs' result is ignored, so a folder that can't be made shows up as a failure when the
        // FileOutputStream is opened.
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            download(url, out);
        } catch (IOException e) {
            // Drops the partial file so a failed download leaves nothing behind, then rethrows for
            // the caller to report.
            part.delete();
            throw e;
        }
        // renameTo reports failure by returning false rather than throwing, so it is turned into
        // an IOException here.
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Can't write " + file);
        }
    }

    public static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, for example 204 or 404, is an error, and the body is read
            // only after this check.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + ", url=" + url);
            }
            copy(connection.getInputStream(), out);
        } finally {
            connection.disconnect();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Only the input is closed here; out belongs to the caller, as download(url, file) closes
        // its own FileOutputStream with try-with-resources.
        try (InputStream input = in) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
    }
}
