/*
 * doStart hands the whole request to myExecutor, so setExecutor must be called before start, or
 * doStart throws a NullPointerException. The worker reads the status, the max-age and the body,
 * and records either myJson or myError. It then posts finish to the main thread controller.
 * Listeners on onFinishSignal therefore read getJson, getMaxAgeSec and getError after the worker
 * has written them.
 */
package rs.lib.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rs.lib.LibAnalytics;
import rs.lib.LibError;
import rs.lib.file.FileDownloadTask;
import rs.lib.task.Task;

/**
 * Downloads a JSON object over HTTP on the given executor and finishes on the main thread, with an
 * error when the request fails or the body is not a JSON object. getMaxAgeSec() is the response's
 * Cache-Control max-age, 0 without one.
 */
public class LibJsonDownloadTask extends Task {
    /**
     * Captures the digits after the first "max-age=" in the header; for example, "public,
     * max-age=600" gives 600.
     */
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private final String myUrl;
    private Executor myExecutor;
    private JSONObject myJson;
    private int myMaxAgeSec;

    public LibJsonDownloadTask(String url) {
        myUrl = url;
    }

    public void setExecutor(Executor executor) {
        myExecutor = executor;
    }

    @Override
    protected void doStart() {
        myExecutor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(myUrl).openConnection();
                // A status other than 200 is thrown as an IOException, so it lands in the same
                // catch and becomes myError together with the url.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
                String cacheControl = connection.getHeaderField("Cache-Control");
                Matcher m = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
                if (m.find()) myMaxAgeSec = Integer.parseInt(m.group(1));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileDownloadTask.copy(connection.getInputStream(), out);
                myJson = LibJson.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
                // A parse failure is an error too, so isSuccess() implies that getJson() is not
                // null.
                if (myJson == null) myError = new LibError("Not JSON: " + myUrl);
            } catch (IOException e) {
                myError = new LibError(e + ", url=" + myUrl);
            }
            // finish is posted even after an error; if the task was cancelled first, Task.finish
            // returns at once because finished is already set.
            LibAnalytics.getInstance().mainThreadController.post(this::finish);
        });
    }

    public JSONObject getJson() {
        return myJson;
    }

    public int getMaxAgeSec() {
        return myMaxAgeSec;
    }
}
