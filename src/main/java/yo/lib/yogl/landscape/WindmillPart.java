package yo.lib.yogl.landscape;

import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.landscape.parts.StaticObjectPart;

/**
 * A windmill whose sails turn with the village's wind, the faster the stronger it blows.
 */
public class WindmillPart extends StaticObjectPart {
    /** Radians per ms, for each m/s of wind. */
    private static final float TURN_SPEED = 0.0002f;
    private DisplayObject mySails;
    private final LibEventListener<LibEvent> onTick = e -> turn(stageModel.ticker.deltaMs);

    public WindmillPart(String name, float distance) {
        super(name, distance);
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        mySails = getContentContainer().getChildByName("sails");
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
    }

    private void turn(long deltaMs) {
        float wind = Math.abs(((VillageLandscape) myLandscape).getWindModel().getSpeed());
        if (!isPlay() || Float.isNaN(wind)) return;
        mySails.setRotation(mySails.getRotation() + wind * TURN_SPEED * deltaMs);
    }
}
