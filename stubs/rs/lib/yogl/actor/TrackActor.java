// Stand-in for the display engine (not part of this build): an actor made of a track stack, with
// a direction (1 left, 2 right) and a scale. Scripts start at once.
package rs.lib.yogl.actor;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.yogl.track.TrackScript;

public class TrackActor extends Sprite {
    protected DisplayObject myContent;
    private int myDirection = 1;

    public TrackActor(DisplayObject content) {
        myContent = content;
        addChild(content);
    }

    public int getDirection() {
        return myDirection;
    }

    public void setDirection(int direction) {
        myDirection = direction;
    }

    public float getScale() {
        return getScaleY();
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void runScriptSmooth(TrackScript script) {
        script.start();
    }

    protected void doBeforeChildrenDispose() {
    }

    @Override
    public void dispose() {
        doBeforeChildrenDispose();
        super.dispose();
    }
}
