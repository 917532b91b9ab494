package yo.lib.yogl.effects.halloween;

import java.util.Calendar;

import rs.lib.display.DisplayObject;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.Day;

/**
 * A Halloween pumpkin at (x, y) in vector units, shown from October 24 to 31, lit and covered by
 * the air as at its distance. Its scale is identityScale, give or take scaleRadiusPercent.
 */
public class HalloweenPumpkinPart extends LandscapePart {
    public float x;
    public float y;
    public float scaleRadiusPercent;
    public float identityScale = 1;
    private DisplayObject myPumpkin;

    public HalloweenPumpkinPart(float distance) {
        myDistance = distance;
    }

    @Override
    protected void doAttach() {
        Day day = stageModel.getDay();
        if (day.getMonth() != Calendar.OCTOBER || day.getDayOfMonth() < 24) return;
        myPumpkin = buildDobForKey("pumpkin");
        float scale = identityScale * (1 + scaleRadiusPercent * (float) (2 * Math.random() - 1));
        myPumpkin.setX(x * getVectorScale());
        myPumpkin.setY(y * getVectorScale());
        myPumpkin.setScaleX(scale);
        myPumpkin.setScaleY(scale);
        stageModel.findColorTransform(myPumpkin.requestColorTransform(), myDistance);
        getContentContainer().addChild(myPumpkin);
    }

    @Override
    protected void doDetach() {
        if (myPumpkin != null) myPumpkin.dispose();
        myPumpkin = null;
    }
}
