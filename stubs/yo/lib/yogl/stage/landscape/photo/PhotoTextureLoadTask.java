// Stand-in for the photo landscape's texture loader (GL side; not part of this build): it decodes
// the folder's photo.jpg for its texture (downsampled to fit) and mask.png on the same pixel
// grid, as an 8-bit alpha bitmap when asked. The texture keeps no pixels, so the photo's alpha
// from the mask (cleanAlphaForFirstPixelRow) is not made.
package yo.lib.yogl.stage.landscape.photo;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import rs.lib.texture.Texture;
import rs.lib.texture.TextureLoadTask;
import yo.lib.yogl.stage.landscape.LandscapeInfo;

public class PhotoTextureLoadTask extends TextureLoadTask {
    public boolean createMaskBitmap8;
    private final LandscapeInfo myInfo;
    private Bitmap myMaskBitmap8;

    private PhotoTextureLoadTask(Texture texture, LandscapeInfo info) {
        super(texture);
        myInfo = info;
    }

    @Override
    protected Bitmap load() throws IOException {
        File dir = new File(myInfo.getLocalPath());
        Bitmap photo = decode(new File(dir, "photo.jpg"));
        if (createMaskBitmap8) {
            Bitmap mask = decode(new File(dir, "mask.png"), myTexture.sampleSize);
            if (mask.getWidth() != photo.getWidth() || mask.getHeight() != photo.getHeight()) {
                mask = Bitmap.createScaledBitmap(mask, photo.getWidth(), photo.getHeight(), true);
            }
            myMaskBitmap8 = mask.extractAlpha();
            mask.recycle();
        }
        return photo;
    }

    public Bitmap getMaskBitmap8() {
        return myMaskBitmap8;
    }

    public static class Builder extends TextureLoadTask.Builder {
        public boolean cleanAlphaForFirstPixelRow;
        private final LandscapeInfo myInfo;

        public Builder(Texture texture, LandscapeInfo info) {
            super(texture);
            myInfo = info;
        }

        @Override
        public TextureLoadTask create() {
            return new PhotoTextureLoadTask(texture, myInfo);
        }
    }
}
