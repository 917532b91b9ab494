package yo.lib.yogl.stage.landscape.parts.balloon;

import rs.lib.FloatRange;
import rs.lib.display.SpriteSymbol;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Balloons in the sky, flying at distances in zRange. Their symbol goes behind the anchor, the
 * symbol of that name in the parent's container; "#first" puts it behind all.
 */
public class BalloonsPart extends LandscapePart {
    public FloatRange zRange;
    private final String myAnchor;

    public BalloonsPart(String name, String anchor) {
        super(name);
        myAnchor = anchor;
    }

    @Override
    protected void doAttach() {
        SpriteSymbol container = myParent.getContentContainer();
        int index = "#first".equals(myAnchor) ? 0 : container.getChildren().indexOf(container.getChildByName(myAnchor));
        container.addChildAt(myDob, index);
    }
}
