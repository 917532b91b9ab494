package yo.host.ui.landscape.repository;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import yo.host.ui.landscape.LandscapeItem;
import yo.lib.model.server.LandscapeServer;

/**
 * The landscapes near the location, by the ids the filter gives, with the thumbnails of the
 * server's landscapes.
 */
public class NearbyLandscapeRepository {
    private List<String> ids;

    public void setFilter(List<String> ids) {
        this.ids = ids;
    }

    public List<LandscapeItem> getItems() {
        List<LandscapeItem> items = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            LandscapeItem item = new LandscapeItem("near", ids.get(i));
            if (item.id.startsWith("http")) {
                item.thumbnailUrl = LandscapeServer.resolvePhotoThumbnailUrl(Uri.parse(item.id).getLastPathSegment());
            }
            items.add(item);
        }
        return items;
    }
}
