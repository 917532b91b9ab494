// Stand-in for the display engine's waving-flag effect (a shader over a texture; not part of this
// build): it keeps its texture, its centre (x, y) and its size, and draws nothing.
package rs.lib.yogl.effect;

import rs.lib.display.DisplayObject;
import rs.lib.texture.Texture;

public class Flag extends DisplayObject {
    public final Texture texture;

    public Flag(Texture texture) {
        this.texture = texture;
        name = "flag";
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
