// Stand-in for the display engine (not part of this build): scratch colour transforms, to be
// filled and handed on at once.
package rs.lib.display;

import rs.lib.color.ColorUtil;

public class ColorTransformCache {
    private static final ColorTransformCache ourInstance = new ColorTransformCache();
    public final float[] first = ColorUtil.createTransform();
    public final float[] second = ColorUtil.createTransform();
    public final float[] third = ColorUtil.createTransform();

    public static ColorTransformCache instance() {
        return ourInstance;
    }
}
