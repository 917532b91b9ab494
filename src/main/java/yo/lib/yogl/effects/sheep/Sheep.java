package yo.lib.yogl.effects.sheep;

import rs.lib.Projector;
import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import yo.lib.yogl.stage.landscape.LandscapeView;

/**
 * A sheep of a flock: it grazes a while, then walks a few steps in some direction, turning back
 * at the edge of the flock's area. Placed in vector units; scaled by the projector at its depth.
 */
public class Sheep extends Sprite {
    /** Vector units per ms. */
    private static final float SPEED = 0.01f;
    private final SheepFlock myFlock;
    private float myX;
    private float myY;
    private float myScale = 1;
    private Projector myProjector;
    private double myAngle = Math.random() * 2 * Math.PI;
    private long myGrazeMs;

    public Sheep(SheepFlock flock, LandscapeView view, DisplayObject shadow) {
        myFlock = flock;
        addChild(shadow);
    }

    public void setScale(float scale) {
        myScale = scale;
    }

    public void setProjector(Projector projector) {
        myProjector = projector;
    }

    void place(float x, float y) {
        myX = x;
        myY = y;
        float vs = myFlock.vectorScale;
        setX(x * vs);
        setY(y * vs);
        float scale = myScale * (myProjector != null ? myProjector.getScale(y * vs) : 1);
        setScaleX((Math.cos(myAngle) < 0 ? -1 : 1) * scale);
        setScaleY(scale);
    }

    void tick(long deltaMs) {
        if (myGrazeMs > 0) {
            myGrazeMs -= deltaMs;
            return;
        }
        float x = myX + (float) Math.cos(myAngle) * SPEED * deltaMs;
        float y = myY + (float) Math.sin(myAngle) * SPEED * deltaMs / 2;
        if (!myFlock.area.outline.contains(x, y) || Math.random() < deltaMs / 3000.0) {
            myAngle = Math.random() * 2 * Math.PI;
            myGrazeMs = 2000 + (long) (Math.random() * 6000);
            return;
        }
        place(x, y);
    }
}
