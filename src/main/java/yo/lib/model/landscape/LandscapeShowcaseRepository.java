/*
 * One instance keeps the showcase in memory behind synchronized methods: retrieveShowcase fills it
 * from the file once, and save and update replace it and rewrite the file. requestUpdateTask hands
 * out one UpdateTask at a time. On the IO executor, the task reads the saved showcase and
 * downloads the server's. When the version differs, it marks what is new, saves and returns the
 * fresh showcase; otherwise it returns the saved one. read and write convert between JSON and the
 * entities, and write adds the "local" object that read takes back.
 */
package yo.lib.model.landscape;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rs.lib.LibError;
import rs.lib.LibLog;
import rs.lib.file.FileDownloadTask;
import rs.lib.task.Task;

import yo.lib.model.landscape.api.model.ServerGroupInfo;
import yo.lib.model.landscape.api.model.ServerLandscapeInfo;
import yo.lib.model.landscape.cache.GroupEntity;
import yo.lib.model.landscape.cache.ShowcaseWithGroups;
import yo.lib.model.location.database.IOExecutorTask;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/**
 * The landscape server's showcase (groups of landscapes), saved in the app's file showcase.json
 * in the server's own JSON form plus each group's "local" info. An update that brings a new
 * version marks the groups, and the landscapes of known groups, that the saved showcase lacked
 * as new; the first showcase has nothing new.
 */
public class LandscapeShowcaseRepository {
    private final File file;
    /**
     * Shared by the synchronized methods; set by a successful read of the file or by any save.
     */
    private ShowcaseWithGroups showcase;
    private UpdateTask updateTask;

    public LandscapeShowcaseRepository(Context context) {
        file = new File(context.getFilesDir(), "showcase.json");
    }

    /**
     * The showcase in memory; null until it is retrieved or updated.
     */
    public synchronized ShowcaseWithGroups getShowcase() {
        return showcase;
    }

    /**
     * The saved showcase, read from storage the first time; null when none was saved.
     */
    @WorkerThread
    public synchronized ShowcaseWithGroups retrieveShowcase() {
        // The file is read only while nothing is in memory; once the showcase is loaded or saved,
        // the file is not read again.
        if (showcase == null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                showcase = read(new JSONObject(readText(in)));
            } catch (IOException | JSONException e) {
                // A broken or unreadable file is logged and leaves the showcase null, so the next
                // call tries the file again.
                LibLog.error("LandscapeShowcaseRepository: can't read " + file, e);
            }
        }
        return showcase;
    }

    @WorkerThread
    public synchronized void save(ShowcaseWithGroups value) {
        // Memory is replaced before the write, so a failed write still leaves the new showcase in
        // memory while the file keeps the old one.
        showcase = value;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(write(value).toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            LibLog.error("LandscapeShowcaseRepository: can't write " + file, e);
        }
    }

    /**
     * Saves the showcase with this group in place of the one with the same id.
     */
    @WorkerThread
    public synchronized void update(GroupEntity group) {
        // The loop doesn't stop at a match, so every group with that id is replaced; with no
        // match, the showcase is saved as it was.
        for (int i = 0; i < showcase.groups.size(); i++) {
            if (showcase.groups.get(i).groupId == group.groupId) {
                showcase.groups.set(i, group);
            }
        }
        save(showcase);
    }

    /**
     * The running update, or a new one that the caller starts. Its result is the showcase after
     * the update; it ends with an error when the server can't be read.
     */
    @UiThread
    public Task requestUpdateTask() {
        // While an update is running every caller gets the same task; once it has finished, the
        // next call makes a new one.
        if (updateTask == null || updateTask.isFinished()) {
            updateTask = new UpdateTask();
        }
        return updateTask;
    }

    private class UpdateTask extends IOExecutorTask<ShowcaseWithGroups> {
        @Override
        protected void doRun() {
            // The saved showcase is read first so markNew has something to compare against; it is
            // null when nothing was saved.
            ShowcaseWithGroups old = retrieveShowcase();
            String url = LandscapeServer.resolveShowcaseUrl();
            try {
                ShowcaseWithGroups fresh = read(new JSONObject(download(url)));
                // On the same version the download is dropped and nothing is marked or saved, so
                // the saved local flags stay as they are.
                if (old != null && old.showcase.version == fresh.showcase.version) {
                    setResult(old);
                    return;
                }
                // Marking comes before the save so that the written file carries the copied and
                // the new local info.
                markNew(old, fresh);
                save(fresh);
                setResult(fresh);
            } catch (IOException | JSONException e) {
                // Network and parse failures both end the task with an error and leave the saved
                // showcase untouched.
                setError(new LibError("Showcase update failed, " + url + ": " + e));
            }
        }
    }

    private static void markNew(ShowcaseWithGroups old, ShowcaseWithGroups fresh) {
        long now = System.currentTimeMillis();
        LandscapeInfoCollection infos = LandscapeInfoCollection.geti();
        for (GroupEntity group : fresh.groups) {
            GroupEntity known = null;
            // Groups are matched by id, with a linear search through the old groups for each fresh
            // group.
            for (int i = 0; old != null && i < old.groups.size(); i++) {
                if (old.groups.get(i).groupId == group.groupId) known = old.groups.get(i);
            }
            if (known == null) {
                group.localInfo.timestamp = now;
                // Without a saved showcase there is nothing to compare with, so a first showcase
                // marks no group new; the landscapes of unknown groups are never flagged one by
                // one.
                group.localInfo.isNew = old != null;
                continue;
            }
            // A known group keeps its saved local info (timestamp, isNew, isNotified) in place of
            // what was just read.
            group.localInfo = known.localInfo;
            for (ServerLandscapeInfo landscape : group.serverInfo.landscapes) {
                // Example: saved group 7 holds landscapes 1 and 2 and the server's holds 1, 2 and
                // 3; only 3 goes on, and it is flagged new unless it already has local info.
                if (hasLandscape(known, landscape.id)) continue;
                String id = LandscapeServer.resolvePhotoLandscapeUrl(Integer.toString(landscape.id));
                // Existing info is left alone, so a landscape already seen or already flagged
                // keeps its state.
                if (infos.get(id) != null) continue;
                LandscapeInfo info = new LandscapeInfo(id);
                info.setNew(true);
                infos.put(info);
            }
        }
        infos.apply();
    }

    private static boolean hasLandscape(GroupEntity group, int landscapeId) {
        for (ServerLandscapeInfo landscape : group.serverInfo.landscapes) {
            if (landscape.id == landscapeId) return true;
        }
        return false;
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s each for connecting and reading; a timeout throws an IOException, which the update
        // turns into an error.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 fails the download, with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileDownloadTask.copy(in, out);
        // The bytes are gathered first and decoded once as UTF-8, so a multibyte character split
        // across reads stays whole.
        return out.toString("UTF-8");
    }

    private static ShowcaseWithGroups read(JSONObject json) throws JSONException {
        ShowcaseWithGroups result = new ShowcaseWithGroups();
        JSONArray groups = json.getJSONArray("groups");
        result.showcase.version = json.getInt("version");
        // A missing groupCount falls back to the number of groups in the array.
        result.showcase.groupCount = json.optInt("groupCount", groups.length());
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            GroupEntity group = new GroupEntity();
            group.id = group.groupId = g.getLong("id");
            ServerGroupInfo server = group.serverInfo;
            server.name = g.getString("name");
            server.isPremium = g.optBoolean("isPremium");
            JSONArray landscapes = g.getJSONArray("landscapes");
            for (int j = 0; j < landscapes.length(); j++) {
                JSONObject l = landscapes.getJSONObject(j);
                ServerLandscapeInfo landscape = new ServerLandscapeInfo();
                landscape.id = l.getInt("id");
                landscape.name = l.getString("name");
                // An absent isPremium stays null instead of false, and write leaves it out again,
                // so the absence survives a save.
                landscape.isPremium = l.has("isPremium") ? l.getBoolean("isPremium") : null;
                server.landscapes.add(landscape);
            }
            JSONObject local = g.optJSONObject("local");
            // Without a "local" object the group keeps the local info GroupEntity starts with;
            // with one, all three keys must be there or the whole read throws.
            if (local != null) {
                group.localInfo.timestamp = local.getLong("timestamp");
                group.localInfo.isNew = local.getBoolean("isNew");
                group.localInfo.isNotified = local.getBoolean("isNotified");
            }
            result.groups.add(group);
        }
        return result;
    }

    /**
     * Writes the keys read expects, so a saved file reads back the same; a group's isPremium is
     * always written, false when it was absent.
     */
    private static JSONObject write(ShowcaseWithGroups value) throws JSONException {
        JSONArray groups = new JSONArray();
        for (GroupEntity group : value.groups) {
            JSONArray landscapes = new JSONArray();
            for (ServerLandscapeInfo landscape : group.serverInfo.landscapes) {
                JSONObject l = new JSONObject().put("id", landscape.id).put("name", landscape.name);
                if (landscape.isPremium != null) l.put("isPremium", landscape.isPremium.booleanValue());
                landscapes.put(l);
            }
            JSONObject local = new JSONObject()
                    .put("timestamp", group.localInfo.timestamp)
                    .put("isNew", group.localInfo.isNew)
                    .put("isNotified", group.localInfo.isNotified);
            groups.put(new JSONObject()
                    .put("id", group.groupId)
                    .put("name", group.serverInfo.name)
                    .put("isPremium", group.serverInfo.isPremium)
                    .put("landscapes", landscapes)
                    .put("local", local));
        }
        return new JSONObject()
                .put("version", value.showcase.version)
                .put("groupCount", value.showcase.groupCount)
                .put("groups", groups);
    }
}
