package yo.lib.skyeraser.core;

import android.content.Context;

import java.io.File;

/**
 * The eraser's files in the landscape storage.
 */
public class EraserStorage {
    private final LandscapeStorage storage;

    public EraserStorage(Context context) {
        storage = new LandscapeStorage(context);
    }

    /**
     * Deletes what the landscape folder of this kind holds.
     */
    public void cleanUp(int kind) {
        delete(new File(storage.getDirectoryPath(kind)).listFiles());
    }

    private static void delete(File[] files) {
        if (files == null) return;
        for (File file : files) {
            delete(file.listFiles());
            file.delete();
        }
    }
}
