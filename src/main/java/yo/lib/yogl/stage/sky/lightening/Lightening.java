package yo.lib.yogl.stage.sky.lightening;

import rs.lib.display.DisplayObject;
import rs.lib.display.SpriteSymbol;

/**
 * A lightning bolt: its body is the bolt's art.
 */
public class Lightening extends SpriteSymbol {

    public DisplayObject getBody() {
        return getChildByName("body");
    }
}
