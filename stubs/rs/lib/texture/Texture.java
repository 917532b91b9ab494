// Stand-in for the display engine's GL texture (not part of this build): it is given its decoded
// image by its load task and keeps the image's size; there is no GL upload, and no GL texture to
// free.
package rs.lib.texture;

import android.graphics.Bitmap;

public class Texture {
    public String name;
    public TextureLoadTask.Builder loadTaskBuilder;
    /** How much the image was downsampled when decoded: 1, 2, 4... */
    public int sampleSize = 1;
    /** The dpi of its image, -1 when unknown. */
    public int dpiId = -1;
    private int myWidth;
    private int myHeight;

    public void setPixelFormat(int format) {
    }

    public void upload(Bitmap bitmap) {
        myWidth = bitmap.getWidth();
        myHeight = bitmap.getHeight();
    }

    /**
     * The texture its image is in: itself.
     */
    public Texture getBaseTexture() {
        return this;
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    public void dispose() {
    }
}
