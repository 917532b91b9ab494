/*
 * Loads the imported landscapes from storage directory 4 through a cache keyed "recent", and flags
 * every returned item as imported before handing the list back to the caller.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.collection.LibCollections;

import yo.host.ui.landscape.LandscapeItem;
import yo.lib.skyeraser.core.LandscapeStorage;

public class ImportedLandscapeRepository {
    private LandscapeStorage storage;

    private LandscapeCache cache;

    public ImportedLandscapeRepository(Context context) {
        storage = new LandscapeStorage(context);
        cache = new LandscapeCache("recent", context);
    }

    @WorkerThread
    public List<LandscapeItem> loadLandscapes() {
        long t = System.currentTimeMillis();
        // The cache scans below this root, so every item it returns comes from storage slot 4.
        File root = new File(storage.getDirectoryPath(4));

        List<LandscapeItem> result = cache.loadItems(root);
        LibCollections.forEach(result, new LibCollections.ItemRunnable<LandscapeItem>() {
            @Override
            public void run() {
                LandscapeItem item = getItem();
                // The flag is set in place on each cached item, so the returned list already
                // carries it.
                item.isImported = true;
            }
        });

        LibLog.log("ImportedLandscapeRepository", "loadInfoAndViewItems: finished with %d items in %d ms", result.size(), System.currentTimeMillis() - t);

        return result;
    }
}
