/*
 * Loads user landscapes from storage directory 1 through a cache keyed "user", first running a
 * migration whenever it reports that one is needed. It also keeps an id-to-item map for lookups on
 * the main thread. The worker builds a new map and posts it to the main handler, so findLandscape
 * sees the previous load until that post runs.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.collection.LibCollections;
import rs.lib.util.LibAssert;

import yo.host.HostApp;
import yo.host.model.LandscapeEventSink;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.LandscapeMigration;
import yo.lib.skyeraser.core.LandscapeStorage;

public class UserLandscapeRepository {
    private LandscapeStorage storage;
    private LandscapeCache cache;
    private Map<String, LandscapeItem> landscapes = new HashMap<String, LandscapeItem>();
    private Context context = LibAnalytics.getInstance().getContext();
    private Handler handler = LibAnalytics.getInstance().getMainHandler();

    public UserLandscapeRepository(Context context) {
        storage = new LandscapeStorage(context);
        cache = new LandscapeCache("user", context);
    }

    @WorkerThread
    public List<LandscapeItem> loadLandscapes() {
        long t = System.currentTimeMillis();
        LandscapeMigration migration = new LandscapeMigration();
        // Migration results go to the event sink on the main handler, and only when there are any.
        if (migration.isNeeded()) {
            LibLog.log("UserLandscapeRepository", "loadInfoAndViewItems: finished ok=%b", migration.run(context));
            final LandscapeEventSink eventSink = HostApp.getInstance().getModel().getLandscapeEventSink();
            final Map migrationResults = migration.getResults();
            if (!migrationResults.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventSink.onMigrated(migrationResults);
                    }
                });
            }
        }

        final File root = new File(storage.getDirectoryPath(1));

        List<LandscapeItem> result = cache.loadItems(root);

        final Map<String, LandscapeItem> loaded = new HashMap<>();
        // Each item is flagged and indexed by id; when two items share an id, the later one in the
        // list wins.
        LibCollections.forEach(result, new LibCollections.ItemRunnable<LandscapeItem>() {
            @Override
            public void run() {
                item.isUserLandscape = true;
                item.isImported = true;
                item.selectable = true;
                loaded.put(item.id, item);
            }
        });

        // the lookup map is only touched on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                landscapes = loaded;
            }
        });

        LibLog.log("UserLandscapeRepository", "loadInfoAndViewItems: finished with %d items in %d ms", result.size(), System.currentTimeMillis() - t);

        return result;
    }

    @UiThread
    public LandscapeItem findLandscape(String landscapeId) {
        LibAssert.checkMainThread();
        return landscapes.get(landscapeId);
    }
}
