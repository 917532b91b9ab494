package yo.lib.yogl.stage.landscape.parts.balloon;

import rs.lib.FloatRange;
import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.util.RandomUtil;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Balloons in the sky: one after another rises from the ground level to the land's top, at a
 * screen x given by the spawn randomizer, flying at a distance in zRange. Their symbol goes behind the anchor, the
 * symbol of that name in the parent's container; "#first" puts it behind all.
 */
public class BalloonsPart extends LandscapePart {
    /** Vector units per ms, at 1000 m. */
    private static final float SPEED = 0.02f;
    public FloatRange zRange = new FloatRange(350, 1200);
    public FiestaSpawnScreenXRandomizer fiestaSpawnScreenXRandomizer = new FiestaSpawnScreenXRandomizer(this);
    private final String myAnchor;
    private float myGroundLevel = Float.NaN;
    private DisplayObject myBalloon;
    private float mySpeed;
    private final LibEventListener<LibEvent> onTick = e -> fly(stageModel.ticker.deltaMs);

    public BalloonsPart(String name, String anchor) {
        super(name);
        myAnchor = anchor;
    }

    /**
     * The y in pixels where balloons start; the land's horizon when not set.
     */
    public void setGroundLevel(float y) {
        myGroundLevel = y;
    }

    @Override
    protected void doAttach() {
        moveBehind(myAnchor);
        myBalloon = buildDobForKey("balloon");
        getContentContainer().addChild(myBalloon);
        launch();
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
        myBalloon.dispose();
        myBalloon = null;
    }

    private void launch() {
        float distance = RandomUtil.range(zRange.min, zRange.max);
        float scale = 1000 / distance;
        mySpeed = SPEED * scale * getVectorScale();
        myBalloon.setX(fiestaSpawnScreenXRandomizer.randomize());
        myBalloon.setY(Float.isNaN(myGroundLevel) ? getLandscapeView().getLand().getSkyHorizonLevel() : myGroundLevel);
        myBalloon.setScaleX(scale);
        myBalloon.setScaleY(scale);
        stageModel.findColorTransform(myBalloon.requestColorTransform(), distance);
    }

    private void fly(long deltaMs) {
        if (!isPlay()) return;
        myBalloon.setY(myBalloon.getY() - mySpeed * deltaMs);
        if (myBalloon.getY() < 0) launch();
    }

    /**
     * Where a balloon starts, in screen pixels: anywhere over the land.
     */
    public static class FiestaSpawnScreenXRandomizer {
        private final BalloonsPart myPart;

        public FiestaSpawnScreenXRandomizer(BalloonsPart part) {
            myPart = part;
        }

        public float randomize() {
            return RandomUtil.range(0f, myPart.getLandscapeView().getLand().getWidth());
        }
    }
}
