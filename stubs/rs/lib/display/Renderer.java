// Stand-in for the display engine's GL renderer (not part of this build): there is no GL context
// and nothing is drawn. It makes textures and would tell of a restored GL context.
package rs.lib.display;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.texture.Texture;

public class Renderer {
    /** The largest texture side; larger images are loaded downsampled. */
    public static final int MAX_TEXTURE_SIZE = 4096;
    public final Signal<LibEvent> onContextRestored = new Signal<>();

    public Texture createTexture() {
        return new Texture();
    }
}
