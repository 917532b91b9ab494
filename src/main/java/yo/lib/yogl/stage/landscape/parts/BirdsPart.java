package yo.lib.yogl.stage.landscape.parts;

import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * A flock of birds of birdType that crosses the land, one flight after another, at its vector
 * height above the horizon, lit and covered by the air as at its distance. The part's symbol
 * stands just behind the anchor's.
 */
public class BirdsPart extends LandscapePart {
    /** Vector units per ms. */
    private static final float SPEED = 0.06f;
    public String birdType = "bird";
    private final String myAnchor;
    private float myVectorHeight;
    private DisplayObject myFlock;
    private int myDirection;
    private final LibEventListener<LibEvent> onTick = e -> fly(stageModel.ticker.deltaMs);

    public BirdsPart(float distance, String name, String anchor) {
        super(name);
        myDistance = distance;
        myAnchor = anchor;
    }

    public void setVectorHeight(float height) {
        myVectorHeight = height;
    }

    @Override
    protected void doAttach() {
        moveBehind(myAnchor);
        myFlock = buildDobForKey(birdType);
        getContentContainer().addChild(myFlock);
        stageModel.findColorTransform(myFlock.requestColorTransform(), myDistance);
        launch();
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
        myFlock.dispose();
        myFlock = null;
    }

    private void launch() {
        LandPart land = getLandscapeView().getLand();
        myDirection = Math.random() < 0.5 ? -1 : 1;
        myFlock.setX(myDirection > 0 ? 0 : land.getWidth());
        myFlock.setY(land.getSkyHorizonLevel() - myVectorHeight * getVectorScale());
        myFlock.setScaleX(myDirection);
    }

    private void fly(long deltaMs) {
        if (!isPlay()) return;
        float x = myFlock.getX() + myDirection * SPEED * getVectorScale() * deltaMs;
        myFlock.setX(x);
        if (x < 0 || x > getLandscapeView().getLand().getWidth()) launch();
    }
}
