package yo.lib.yogl.town.car;

import rs.lib.color.ColorUtil;
import rs.lib.display.DisplayObject;
import yo.lib.yogl.town.street.StreetActor;
import yo.lib.yogl.town.street.StreetLife;

/**
 * A vehicle of the streets, driving in its lane at 150 px/s at the vector scale 1 once started.
 * Its colour tints its "body".
 */
public class Car extends StreetActor {

    public Car(StreetLife streetLife, String symbol) {
        super(streetLife, symbol);
        myPreferredSpeed = 0.15f * vectorScale;
    }

    /**
     * @param rgb 0xRRGGBB
     */
    public void setColor(int rgb) {
        DisplayObject body = myDob.getChildByName("body");
        ColorUtil.setColorAndAlpha(body.requestColorTransform(), rgb, 1);
        body.applyColorTransform();
    }
}
