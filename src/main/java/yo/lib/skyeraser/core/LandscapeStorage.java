package yo.lib.skyeraser.core;

import android.content.Context;

import java.io.File;

/**
 * The folders of the app's landscape files, under "landscapes" in the app's external files
 * folder (its files folder when there is no external storage).
 */
public class LandscapeStorage {
    private final File root;

    public LandscapeStorage(Context context) {
        File external = context.getExternalFilesDir(null);
        root = new File(external != null ? external : context.getFilesDir(), "landscapes");
    }

    /**
     * The folder of one kind, made when missing: 1 the user's own landscapes, 3 the eraser's
     * work files, 4 the imported landscapes.
     */
    public String getDirectoryPath(int kind) {
        String name;
        switch (kind) {
            case 1:
                name = "user";
                break;
            case 3:
                name = "eraser";
                break;
            case 4:
                name = "imported";
                break;
            default:
                throw new IllegalArgumentException("Unknown landscape folder " + kind);
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getPath();
    }
}
