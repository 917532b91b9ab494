package yo.host.ui.landscape.importer;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Tells a file picked for import by its name: a landscape file (.yla) or a photo.
 */
public class LandscapeImporter {

    /**
     * Null when the file is neither.
     */
    public static ImportResult resolve(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) return null;
        name = name.toLowerCase(Locale.US);
        ImportResult result = new ImportResult();
        result.isLandscape = name.endsWith(".yla");
        if (result.isLandscape || name.matches(".*\\.(jpg|jpeg|png|webp)")) return result;
        return null;
    }

    public static class ImportResult {
        public boolean isLandscape;
    }
}
