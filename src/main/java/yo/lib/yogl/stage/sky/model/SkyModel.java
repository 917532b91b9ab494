package yo.lib.yogl.stage.sky.model;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * Where the sky is: its location on the landscape view in pixels, and its size in sky units
 * (pixels / scale). apply() tells onChange.
 */
public class SkyModel {
    public final Signal<LibEvent> onChange = new Signal<>();
    private float myScale = 1;
    private float myWidth;
    private float myHeight;
    private float myX;
    private float myY;
    private float mySunAzimuthWidth;

    public float getScale() {
        return myScale;
    }

    public void setScale(float scale) {
        myScale = scale;
    }

    public void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
    }

    public float getWidth() {
        return myWidth;
    }

    public float getHeight() {
        return myHeight;
    }

    /**
     * The width, in sky units, that the sun's path from east to west spans.
     */
    public void setSunAzimuthWidth(float width) {
        mySunAzimuthWidth = width;
    }

    public void setLocation(float x, float y) {
        myX = x;
        myY = y;
    }

    public float getX() {
        return myX;
    }

    public float getY() {
        return myY;
    }

    public void apply() {
        onChange.dispatch(new LibEvent("change"));
    }
}
