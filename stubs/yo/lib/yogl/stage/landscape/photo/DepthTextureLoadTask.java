// Stand-in for the photo landscape's depth and parallax map loader (GL side; not part of this
// build): it decodes a greyscale image of the landscape's folder for its texture.
package yo.lib.yogl.stage.landscape.photo;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import rs.lib.texture.Texture;
import rs.lib.texture.TextureLoadTask;
import yo.lib.yogl.stage.landscape.LandscapeInfo;

public class DepthTextureLoadTask extends TextureLoadTask {
    private final File myFile;

    private DepthTextureLoadTask(Texture texture, File file) {
        super(texture);
        myFile = file;
    }

    @Override
    protected Bitmap load() throws IOException {
        return decode(myFile);
    }

    public static class Builder extends TextureLoadTask.Builder {
        private final File myFile;

        public Builder(Texture texture, LandscapeInfo info, String fileName) {
            super(texture);
            myFile = new File(info.getLocalPath(), fileName);
        }

        @Override
        public TextureLoadTask create() {
            return new DepthTextureLoadTask(texture, myFile);
        }
    }
}
