package yo.lib.yogl.stage.sky;

import rs.lib.display.SpriteSymbol;
import yo.lib.yogl.stage.sky.lightening.LighteningBox;

/**
 * The sky's display: the sky's symbol, with the box of lightning bolts in front.
 */
public class ClassicSky extends SpriteSymbol {
    public final LighteningBox lightening = new LighteningBox();

    public ClassicSky() {
        addChild(lightening);
    }
}
