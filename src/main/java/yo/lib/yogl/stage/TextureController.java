package yo.lib.yogl.stage;

import rs.lib.yogl.texture.TextureAtlasLoadTask;

/**
 * The stage's shared textures: the atlas all landscapes share (smoke puffs, horses...).
 */
public class TextureController {
    public final TextureAtlasLoadTask landscapeShareTask = new TextureAtlasLoadTask();
}
