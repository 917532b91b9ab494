/*
 * Gives the stage a texture whose bitmap is decoded from an app asset at the given path when its
 * load task runs. The asset manager comes from the analytics singleton's context.
 */
package yo.lib.yogl.stage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.LibAnalytics;
import rs.lib.display.Stage;
import rs.lib.texture.Texture;
import rs.lib.texture.TextureLoadTask;

/**
 * A texture of an image in the app's assets.
 */
public class AppdataBaseTexture extends Texture {

    public AppdataBaseTexture(Stage stage, final String path) {
        name = path;
        loadTaskBuilder = new TextureLoadTask.Builder(this) {
            @Override
            public TextureLoadTask create() {
                return new TextureLoadTask(texture) {
                    @Override
                    protected Bitmap load() throws IOException {
                        // Try-with-resources closes the asset stream even when decoding fails or
                        // throws.
                        try (InputStream in = LibAnalytics.getInstance().getContext().getAssets().open(path)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            // BitmapFactory returns null instead of throwing on data it cannot
                            // decode, so null is turned into an IOException for the load task.
                            if (bitmap == null) throw new IOException("Can't decode " + path);
                            return bitmap;
                        }
                    }
                };
            }
        };
    }
}
