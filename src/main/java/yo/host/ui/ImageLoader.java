package yo.host.ui;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image from a URL into a view; the placeholder shows until then, and stays when the
 * image cannot load.
 */
public class ImageLoader {

    public static void load(Context context, String url, int placeholder, ImageView target) {
        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(target);
    }
}
