package yo.host.ui.landscape.repository;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yo.host.ui.landscape.LandscapeItem;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeUnpackTask;

/**
 * Reads a folder of landscape files (.yla archives) into the items of the category of this
 * name, newest first. An item's id is its file's file:// URL and its title the file's name. Its
 * thumbnail, the archive's thumbnail.jpg, is kept in the app's cache folder
 * (landscape_thumbnails/{name}/{file name}.jpg) and taken out again when the file is newer.
 */
public class LandscapeCache {
    private final String name;
    private final File thumbnailDir;

    public LandscapeCache(String name, Context context) {
        this.name = name;
        thumbnailDir = new File(context.getCacheDir(), "landscape_thumbnails/" + name);
    }

    @WorkerThread
    public List<LandscapeItem> loadItems(File root) {
        List<LandscapeItem> items = new ArrayList<>();
        File[] files = root.listFiles();
        if (files == null) {
            return items;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        LandscapeInfoCollection infos = LandscapeInfoCollection.geti();
        for (File file : files) {
            String fileName = file.getName();
            if (!file.isFile() || !fileName.endsWith(".yla")) {
                continue;
            }
            LandscapeItem item = new LandscapeItem(name, "file://" + file.getAbsolutePath());
            item.title = fileName.substring(0, fileName.length() - 4);
            item.info = infos.get(item.id);
            if (item.info == null) {
                item.info = new LandscapeInfo(item.id);
                item.info.setLocalPath(file.getAbsolutePath());
                infos.put(item.info);
            }
            File thumbnail = new File(thumbnailDir, fileName + ".jpg");
            if (thumbnail.lastModified() >= file.lastModified() || LandscapeUnpackTask.extract(file, "thumbnail.jpg", thumbnail)) {
                item.thumbnailUrl = "file://" + thumbnail.getAbsolutePath();
            }
            items.add(item);
        }
        return items;
    }
}
