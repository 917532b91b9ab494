package yo.lib.android.platform;

import android.Manifest;

public class PlatformUtil {

    /**
     * The permission that reads the landscape files.
     */
    public static String getStoragePermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
