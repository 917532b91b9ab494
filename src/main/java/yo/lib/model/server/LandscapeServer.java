package yo.lib.model.server;

/**
 * Addresses on the landscape server, all under the one server setting: the showcase at
 * /showcase.json, a landscape at /landscape/{id} and its files (thumbnail.jpg...) under it.
 */
public class LandscapeServer {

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
