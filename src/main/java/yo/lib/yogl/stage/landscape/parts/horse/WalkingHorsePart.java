/*
 * Moves one horse inside its area on each ticker tick while browsing. walk() picks a random target
 * x in the area and plays the walk track. tick() moves the horse toward that target and, on
 * arrival, starts a graze of 3 to 10 s, after which walk() picks the next target. Until enter() or
 * browse() is called, ticks do nothing.
 */
package yo.lib.yogl.stage.landscape.parts.horse;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.yogl.texture.TextureAtlas;
import yo.lib.yogl.animals.horse.Horse;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * One horse (or cow) in its area: browsing, it walks to a random place in the area, grazes there
 * a while, and walks on. Directions: 1 left, 2 right.
 */
public class WalkingHorsePart extends LandscapePart {
    /** Vector units per ms. */
    private static final float SPEED = 0.03f;
    private final HorseWalkingArea myArea;
    private final Horse myHorse;
    private float myTargetX;
    private long myGrazeMs;
    private boolean myIsBrowsing;
    /**
     * Kept in a field so the same listener instance can be removed in doDetach.
     */
    private final LibEventListener<LibEvent> onTick = e -> tick(stageModel.ticker.deltaMs);

    WalkingHorsePart(int role, HorseWalkingArea area, float scale, TextureAtlas atlas) {
        myArea = area;
        myHorse = new Horse(role, Horse.createHorseSource(role, atlas).tracks);
        myHorse.setScale(scale);
    }

    public Horse getHorse() {
        return myHorse;
    }

    @Override
    protected void doAttach() {
        getContentContainer().addChild(myHorse);
        // Only y is fixed here; x is set later by enter().
        myHorse.setY(myArea.y * getVectorScale());
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
        myHorse.dispose();
    }

    /**
     * Puts the horse outside an entrance of its area, or in it when it has none, and browses.
     */
    void enter() {
        float vs = getVectorScale();
        // A margin of one body width puts the horse just beyond the border it enters through.
        float margin = Horse.BODY_WIDTH * vs;
        // When both sides are entrances, the left one is used.
        if (myArea.leftEntrance) myHorse.setX(myArea.leftBorder * vs - margin);
        else if (myArea.rightEntrance) myHorse.setX(myArea.rightBorder * vs + margin);
        else myHorse.setX((myArea.leftBorder + (float) Math.random() * (myArea.rightBorder - myArea.leftBorder)) * vs);
        browse();
    }

    public void browse() {
        myIsBrowsing = true;
        walk();
    }

    private void walk() {
        float vs = getVectorScale();
        myTargetX = (myArea.leftBorder + (float) Math.random() * (myArea.rightBorder - myArea.leftBorder)) * vs;
        // Example: x 100 and target 40 give direction 1 (left); a target equal to x gives 2.
        int direction = myTargetX < myHorse.getX() ? 1 : 2;
        myHorse.setDirection(direction);
        myHorse.getTrackStack().selectTrack(Horse.WALK).play();
    }

    private void tick(long deltaMs) {
        if (!myIsBrowsing || !isPlay()) return;
        // While grazing, the countdown runs and the horse does not move; when the countdown ends,
        // walk() picks the next target.
        if (myGrazeMs > 0) {
            myGrazeMs -= deltaMs;
            if (myGrazeMs <= 0) walk();
            return;
        }
        int sign = myHorse.getDirection() == 1 ? -1 : 1;
        float x = myHorse.getX() + sign * SPEED * getVectorScale() * deltaMs;
        // True once x reaches or passes the target: with sign -1, x 38 and target 40 give 2 ≥ 0,
        // so x snaps to 40 and does not overshoot.
        if (sign * (x - myTargetX) >= 0) {
            x = myTargetX;
            // 3000 plus up to 7000 gives a graze of 3000 to 9999 ms.
            myGrazeMs = 3000 + (long) (Math.random() * 7000);
            myHorse.getTrackStack().selectTrack(sign < 0 ? Horse.GRAZE_LEFT : Horse.GRAZE_RIGHT).play();
        }
        myHorse.setX(x);
    }
}
