package yo.lib.model.server;

import java.io.File;

import rs.lib.LibAnalytics;

/**
 * The landscape server's addresses (under YoServer's URL; a photo landscape's id is
 * <url>/landscape/<shortId>) and the app's folder of landscape files.
 */
public class LandscapeServer {

    /**
     * A file or folder under the app's landscape files, such as "landscape/<shortId>".
     */
    public static File resolveFile(String path) {
        return new File(LibAnalytics.getInstance().getContext().getFilesDir(), path);
    }

    public static String resolvePhotoFileUrl(String shortId, String fileName) {
        return YoServer.getUrl() + "/landscape/" + shortId + "/" + fileName;
    }
}
