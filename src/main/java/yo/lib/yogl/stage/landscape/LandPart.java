package yo.lib.yogl.stage.landscape;

import rs.lib.display.Vec2;

/**
 * The land: its size in its own pixels (-1 while unknown), its sky horizon (the y where the sky
 * meets it, -1 for none), and its place and scale on the landscape view, given to its display
 * object.
 */
public class LandPart extends LandscapePart {
    private int myWidth = -1;
    private int myHeight = -1;
    private int mySkyHorizonLevel = -1;
    private int myFullHeight;
    private float myScale = 1;
    private float myX;
    private float myY;

    public LandPart(String id) {
        super(id);
    }

    @Override
    protected void doAttach() {
        reflectDob();
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    public void setSize(int width, int height) {
        myWidth = width;
        myHeight = height;
    }

    public int getSkyHorizonLevel() {
        return mySkyHorizonLevel;
    }

    public void setSkyHorizonLevel(int level) {
        mySkyHorizonLevel = level;
    }

    /**
     * The height of the land on screen.
     */
    public void setFullHeight(int height) {
        myFullHeight = height;
    }

    public float getScale() {
        return myScale;
    }

    public void setScale(float scale) {
        myScale = scale;
        reflectDob();
    }

    public void setX(float x) {
        myX = x;
        reflectDob();
    }

    public void setY(float y) {
        myY = y;
        reflectDob();
    }

    public float getY() {
        return myY;
    }

    /**
     * The parallax shift of what stands at distance d.
     */
    public Vec2 projectShiftAtDistance(float d) {
        return getLandscapeView().projectShiftAtDistance(d, myScale);
    }

    private void reflectDob() {
        if (myDob == null) return;
        myDob.setX(myX);
        myDob.setY(myY);
        myDob.setScaleX(myScale);
        myDob.setScaleY(myScale);
    }
}
