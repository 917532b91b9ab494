// Stand-in for the display engine (not part of this build): a display object with children, in
// drawing order.
package rs.lib.display;

import java.util.ArrayList;
import java.util.List;

public class Sprite extends DisplayObject {
    private final List<DisplayObject> myChildren = new ArrayList<>();
    /** The texture filtering of its images, 0 for the default. */
    public int filtering;

    /**
     * Its width on its parent: its own, scaled.
     */
    @Override
    public float getWidth() {
        return super.getWidth() * Math.abs(getScaleX());
    }

    @Override
    public float getHeight() {
        return super.getHeight() * Math.abs(getScaleY());
    }

    public void addChild(DisplayObject child) {
        addChildAt(child, myChildren.size());
    }

    public void addChildAt(DisplayObject child, int index) {
        if (child.parent != null) child.parent.removeChild(child);
        myChildren.add(Math.min(index, myChildren.size()), child);
        child.parent = this;
    }

    public void removeChild(DisplayObject child) {
        if (myChildren.remove(child)) child.parent = null;
    }

    public void removeChildren() {
        while (!myChildren.isEmpty()) removeChild(myChildren.get(0));
    }

    public List<DisplayObject> getChildren() {
        return myChildren;
    }
}
