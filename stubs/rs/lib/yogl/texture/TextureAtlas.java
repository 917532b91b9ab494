// Stand-in for the display engine (not part of this build): a texture atlas. The landscapes' art
// is missing, so a texture asked for by name is an empty placeholder of that name.
package rs.lib.yogl.texture;

import rs.lib.texture.Texture;

public class TextureAtlas {

    public Texture getTexture(String name) {
        Texture texture = new Texture();
        texture.name = name;
        return texture;
    }

    /**
     * The frames whose names start with prefix: here, one placeholder.
     */
    public Texture[] getTextures(String prefix) {
        return new Texture[]{getTexture(prefix)};
    }
}
