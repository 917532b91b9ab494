package yo.host.ui.landscape.thumbnail;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import rs.lib.display.Size;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.cache.LandscapeCache;

/**
 * Loads landscape thumbnails (item.thumbnailUrl) into image views through the image cache, cut
 * to the thumbnail size; what a view shows stays until its thumbnail comes. onThumbnailLoaded
 * tells of each one loaded. dispose() cancels the loads, or with keepProgress lets them finish
 * into the cache.
 */
public class LandscapeController {
    public final Signal<LibEvent> onThumbnailLoaded = new Signal<>();
    private final List<ImageView> myTargets = new ArrayList<>();
    private Size mySize;

    public LandscapeController(Context context) {
    }

    public void setThumbnailSize(Size size) {
        mySize = size;
    }

    public void loadThumbnail(Context context, final int position, final LandscapeItem item, ImageView target) {
        myTargets.add(target);
        LandscapeCache.getInstance().getImageLoader().load(item.thumbnailUrl).noPlaceholder()
                .resize(mySize.width, mySize.height).centerCrop().into(target, new Callback() {
                    @Override
                    public void onSuccess() {
                        onThumbnailLoaded.dispatch(new ThumbnailEvent(position, item));
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    public void dispose(boolean keepProgress) {
        if (!keepProgress) {
            for (ImageView target : myTargets) {
                LandscapeCache.getInstance().getImageLoader().cancelRequest(target);
            }
        }
        myTargets.clear();
    }

    public static class ThumbnailEvent extends LibEvent {
        public final int position;
        public final LandscapeItem item;

        public ThumbnailEvent(int position, LandscapeItem item) {
            super("thumbnailLoaded");
            this.position = position;
            this.item = item;
        }
    }
}
