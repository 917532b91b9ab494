package yo.lib.yogl.landscapes.airport.plane;

import rs.lib.Directions;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.yogl.view.PlaneDisplay;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Flies the airport's airliner, once started, while the landscape plays: it takes off at one end
 * of the land, climbs across the sky at 10 degrees, 200 px/s at the vector scale 1, and is gone
 * past the other end; the next flight leaves 5 to 15 s later. The plane's art faces left.
 */
public class FlightController {
    private static final float CLIMB = 0.17453292f;
    private final PlanePart myPart;
    private final LibEventListener<LibEvent> onTick;
    private AerobusPlane myPlane;
    private boolean myIsStarted;
    private boolean myIsFlying;
    private int myDirection;
    private long myPause;

    FlightController(PlanePart part) {
        myPart = part;
        onTick = e -> tick(part.getStageModel().ticker.deltaMs);
    }

    public LandscapePart getPlaneContainer() {
        return myPart;
    }

    public void start() {
        if (myIsStarted) return;
        myIsStarted = true;
        myPart.getStageModel().ticker.onTick.add(onTick);
    }

    void stop() {
        myIsStarted = false;
        myPart.getStageModel().ticker.onTick.remove(onTick);
    }

    private void tick(long ms) {
        if (!myPart.isPlay()) return;
        float vectorScale = myPart.getVectorScale();
        float width = myPart.getLandscape().getLand().getWidth();
        float margin = 200 * vectorScale;
        if (myPlane == null) {
            myPlane = new AerobusPlane("Aerobus1");
            myPart.add(myPlane);
        }
        PlaneDisplay display = myPlane.getDisplay();
        if (!myIsFlying) {
            myPause -= ms;
            display.setVisible(false);
            if (myPause > 0) return;
            myIsFlying = true;
            myDirection = Math.random() < 0.5 ? Directions.LEFT : Directions.RIGHT;
            int sign = Directions.sign(myDirection);
            display.setX(sign > 0 ? -margin : width + margin);
            display.setY(800 * vectorScale);
            display.setRotation(-sign * CLIMB);
            display.setScaleX(-sign);
            display.setVisible(true);
        }
        float distance = 0.2f * vectorScale * ms;
        display.setX(display.getX() + Directions.sign(myDirection) * distance * (float) Math.cos(CLIMB));
        display.setY(display.getY() - distance * (float) Math.sin(CLIMB));
        if (display.getX() < -margin || display.getX() > width + margin) {
            myIsFlying = false;
            myPause = 5000 + (long) (Math.random() * 10000);
        }
    }
}
