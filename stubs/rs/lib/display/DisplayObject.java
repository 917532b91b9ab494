// Stand-in for the display engine (not part of this build): a node of the display list. It keeps
// its state (name, position, scale, rotation, size, colour transform, parent) and draws nothing.
// It turns about its origin, scaled first: parent = (x, y) + rotate(scale * local).
package rs.lib.display;

import rs.lib.color.ColorUtil;

public class DisplayObject {
    public String name;
    public Sprite parent;
    private float myX;
    private float myY;
    private float myScaleX = 1;
    private float myScaleY = 1;
    private float myRotation;
    private float myWidth;
    private float myHeight;
    private float[] myColorTransform;
    private boolean myIsVisible = true;
    private float myAlpha = 1;

    public float getX() {
        return myX;
    }

    public void setX(float x) {
        myX = x;
    }

    public float getY() {
        return myY;
    }

    public void setY(float y) {
        myY = y;
    }

    public float getScaleX() {
        return myScaleX;
    }

    public void setScaleX(float scale) {
        myScaleX = scale;
    }

    public float getScaleY() {
        return myScaleY;
    }

    public void setScaleY(float scale) {
        myScaleY = scale;
    }

    /**
     * Radians, clockwise on screen.
     */
    public void setRotation(float rotation) {
        myRotation = rotation;
    }

    public float getRotation() {
        return myRotation;
    }

    public boolean isVisible() {
        return myIsVisible;
    }

    public void setVisible(boolean visible) {
        myIsVisible = visible;
    }

    public float getAlpha() {
        return myAlpha;
    }

    public void setAlpha(float alpha) {
        myAlpha = alpha;
    }

    public float getWidth() {
        return myWidth;
    }

    public void setWidth(float width) {
        myWidth = width;
    }

    public float getHeight() {
        return myHeight;
    }

    public void setHeight(float height) {
        myHeight = height;
    }

    public float[] requestColorTransform() {
        if (myColorTransform == null) myColorTransform = ColorUtil.createTransform();
        return myColorTransform;
    }

    public void setColorTransform(float[] ct) {
        System.arraycopy(ct, 0, requestColorTransform(), 0, ct.length);
    }

    /**
     * The requested transform is the object's colour state; there is nothing to draw.
     */
    public void applyColorTransform() {
    }

    /**
     * Leaves the display list.
     */
    public void dispose() {
        if (parent != null) parent.removeChild(this);
    }

    /**
     * Maps p from this object's space to its parent's, in place.
     */
    public void localToParent(Vec2 p) {
        float sx = p.x * myScaleX;
        float sy = p.y * myScaleY;
        float cos = (float) Math.cos(myRotation);
        float sin = (float) Math.sin(myRotation);
        p.set(myX + sx * cos - sy * sin, myY + sx * sin + sy * cos);
    }

    /**
     * Maps p from the parent's space to this object's, in place.
     */
    public void parentToLocal(Vec2 p) {
        float dx = p.x - myX;
        float dy = p.y - myY;
        float cos = (float) Math.cos(myRotation);
        float sin = (float) Math.sin(myRotation);
        p.set((dx * cos + dy * sin) / myScaleX, (-dx * sin + dy * cos) / myScaleY);
    }
}
