package yo.lib.yogl.town.bike;

import rs.lib.display.SpriteSymbol;
import rs.lib.display.SpriteTree;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.town.man.Man;

/**
 * A bicycle with its rider: once built, the rider sits on it, behind whom its symbol is, and rides
 * at 100 px/s at the vector scale 1.
 */
public class Bike {
    private final LandscapeView myView;
    private final Man myRider;
    private final SpriteSymbol mySymbol;

    public Bike(SpriteTree tree, LandscapeView view, Man rider, SpriteSymbol symbol) {
        myView = view;
        myRider = rider;
        mySymbol = symbol;
    }

    public void build() {
        myRider.getBody().selectArmature("Sit");
        myRider.getDob().addChildAt(mySymbol, 0);
        myRider.setPreferredSpeed(0.1f * myView.getVectorScale());
    }
}
