package rs.lib.json;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import rs.lib.LibAnalytics;
import rs.lib.task.Task;

/**
 * Reads a JSON file on the given executor and finishes on the main thread; getJson() is null when
 * the file is missing or is not a JSON object.
 */
public class LibJsonFileTask extends Task {
    private final File myFile;
    private Executor myExecutor;
    private JSONObject myJson;

    public LibJsonFileTask(File file) {
        myFile = file;
    }

    public void setExecutor(Executor executor) {
        myExecutor = executor;
    }

    @Override
    protected void doStart() {
        myExecutor.execute(() -> {
            try {
                if (myFile.isFile()) myJson = LibJson.parse(new String(Files.readAllBytes(myFile.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                myJson = null;
            }
            LibAnalytics.getInstance().mainThreadController.post(this::finish);
        });
    }

    public JSONObject getJson() {
        return myJson;
    }
}
