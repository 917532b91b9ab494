package yo.lib.yogl.stage.landscape.parts.airplane;

import rs.lib.FloatRange;
import rs.lib.display.DisplayObject;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.util.RandomUtil;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * Distant planes of the given colour that cross the sky one after another, each at a random
 * height in yRange (vector units) and distance in distanceRange: at identityDistance a plane has
 * identityScale, farther it is smaller and slower.
 */
public class AirplanesPart extends LandscapePart {
    /** Vector units per ms, at identityDistance. */
    private static final float SPEED = 0.2f;
    public float identityDistance = 1000;
    public float identityScale = 0.1f;
    public FloatRange yRange;
    public FloatRange distanceRange;
    public int color = 0x505050;
    private DisplayObject myPlane;
    private float mySpeed;
    private final LibEventListener<LibEvent> onTick = e -> fly(stageModel.ticker.deltaMs);

    @Override
    protected void doAttach() {
        myPlane = buildDobForKey("airplane");
        getContentContainer().addChild(myPlane);
        launch();
        stageModel.ticker.onTick.add(onTick);
    }

    @Override
    protected void doDetach() {
        stageModel.ticker.onTick.remove(onTick);
        myPlane.dispose();
        myPlane = null;
    }

    private void launch() {
        float distance = RandomUtil.range(distanceRange.min, distanceRange.max);
        float k = identityDistance / distance;
        int direction = Math.random() < 0.5 ? -1 : 1;
        mySpeed = direction * SPEED * k * getVectorScale();
        myPlane.setX(direction > 0 ? 0 : getLandscapeView().getLand().getWidth());
        myPlane.setY(RandomUtil.range(yRange.min, yRange.max) * getVectorScale());
        myPlane.setScaleX(direction * identityScale * k);
        myPlane.setScaleY(identityScale * k);
        float[] ct = myPlane.requestColorTransform();
        stageModel.findColorTransform(ct, distance);
        for (int i = 0; i < 3; i++) ct[i] *= ((color >> (16 - 8 * i)) & 0xff) / 255f;
        myPlane.applyColorTransform();
    }

    private void fly(long deltaMs) {
        if (!isPlay()) return;
        float x = myPlane.getX() + mySpeed * deltaMs;
        myPlane.setX(x);
        if (x < 0 || x > getLandscapeView().getLand().getWidth()) launch();
    }
}
