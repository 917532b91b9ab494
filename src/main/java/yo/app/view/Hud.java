package yo.app.view;

import rs.lib.display.Sprite;
import yo.app.view.hint.HintLayer;

/**
 * The screen's heads-up layer over the landscape, with its hints.
 */
public class Hud extends Sprite {
    private final HintLayer myHintLayer = new HintLayer();

    public Hud() {
        addChild(myHintLayer);
    }

    public HintLayer getHintLayer() {
        return myHintLayer;
    }
}
