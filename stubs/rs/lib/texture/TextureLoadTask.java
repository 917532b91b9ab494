// Stand-in for the display engine's texture loader (not part of this build): it decodes the image
// on the IO thread and gives it to its texture, which keeps its size.
package rs.lib.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rs.lib.LibError;
import rs.lib.display.Renderer;
import rs.lib.task.TaskEvent;
import yo.lib.model.location.database.IOExecutorTask;

public abstract class TextureLoadTask extends IOExecutorTask {
    protected final Texture myTexture;
    private Bitmap myBitmap;

    protected TextureLoadTask(Texture texture) {
        myTexture = texture;
    }

    /**
     * Decodes the image, on the IO thread.
     */
    protected abstract Bitmap load() throws IOException;

    @Override
    protected void doRun() {
        try {
            myBitmap = load();
        } catch (IOException e) {
            myError = new LibError("Texture load failed, " + e.getMessage());
        }
    }

    @Override
    protected void doFinish(TaskEvent e) {
        if (myBitmap == null) return;
        if (!isCancelled()) myTexture.upload(myBitmap);
        myBitmap.recycle();
        myBitmap = null;
    }

    /**
     * Decodes a file for this task's texture, halved until it fits the largest texture side; the
     * texture's sampleSize tells by how much.
     */
    protected Bitmap decode(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > Renderer.MAX_TEXTURE_SIZE || options.outHeight / sampleSize > Renderer.MAX_TEXTURE_SIZE) {
            sampleSize *= 2;
        }
        myTexture.sampleSize = sampleSize;
        return decode(file, sampleSize);
    }

    protected static Bitmap decode(File file, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = new FileInputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("Can't decode " + file);
            return bitmap;
        }
    }

    public static abstract class Builder {
        protected final Texture texture;

        protected Builder(Texture texture) {
            this.texture = texture;
        }

        public abstract TextureLoadTask create();
    }
}
