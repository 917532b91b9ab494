package yo.lib.model.server;

import java.io.File;

import rs.lib.LibAnalytics;

/**
 * Addresses on the landscape server, all under the one server setting: the showcase at
 * /showcase.json, a landscape at /landscape/{id} and its files (thumbnail.jpg...) under it; and
 * the app's folder of downloaded landscape files.
 */
public class LandscapeServer {

    /**
     * A file or folder under the app's landscape files, such as "landscape/<shortId>".
     */
    public static File resolveFile(String path) {
        return new File(LibAnalytics.getInstance().getContext().getFilesDir(), path);
    }

    public static String resolveShowcaseUrl() {
        return YoServer.getUrl() + "/showcase.json";
    }

    public static String resolvePhotoLandscapeUrl(String photoId) {
        return YoServer.getUrl() + "/landscape/" + photoId;
    }

    public static String resolvePhotoFileUrl(String shortId, String fileName) {
        return resolvePhotoLandscapeUrl(shortId) + "/" + fileName;
    }

    public static String resolvePhotoThumbnailUrl(String photoId) {
        return resolvePhotoFileUrl(photoId, "thumbnail.jpg");
    }
}
