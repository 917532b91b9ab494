// Stand-in for the display engine's plane view (not part of this build): a sprite holding the
// plane's library symbol, which it turns and mirrors as a whole. It draws nothing.
package rs.lib.yogl.view;

import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;

public class PlaneDisplay extends Sprite {
    private final SpriteSymbol myContainer = new SpriteSymbol();

    public PlaneDisplay(String symbol) {
        myContainer.name = symbol;
        addChild(myContainer);
    }

    public SpriteSymbol getContainer() {
        return myContainer;
    }
}
