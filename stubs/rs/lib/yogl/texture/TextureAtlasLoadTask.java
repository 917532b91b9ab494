// Stand-in for the display engine (not part of this build): the loader of a texture atlas. There
// is no atlas art to load; its atlas answers placeholders.
package rs.lib.yogl.texture;

public class TextureAtlasLoadTask {
    private final TextureAtlas myAtlas = new TextureAtlas();

    public TextureAtlas getAtlas() {
        return myAtlas;
    }
}
