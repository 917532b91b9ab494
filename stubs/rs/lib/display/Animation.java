// Stand-in for the display engine (not part of this build): a frame animation. It keeps its
// frames, pivot, current frame and whether it plays; nothing is drawn, so frames do not advance.
package rs.lib.display;

import rs.lib.texture.Texture;

public class Animation extends DisplayObject {
    public final Texture[] frames;
    private float myPivotX;
    private float myPivotY;
    private int myFrame;
    private boolean myIsPlay;

    public Animation(Texture[] frames) {
        this.frames = frames;
    }

    public float getPivotX() {
        return myPivotX;
    }

    public void setPivotX(float x) {
        myPivotX = x;
    }

    public float getPivotY() {
        return myPivotY;
    }

    public void setPivotY(float y) {
        myPivotY = y;
    }

    public void setPlay(boolean value) {
        myIsPlay = value;
    }

    public void seek(int frame) {
        myFrame = frame;
    }
}
