package rs.lib.color;

/**
 * Colour transforms of display objects: 8 floats, the red, green, blue and alpha multipliers,
 * then their offsets.
 */
public class ColorUtil {

    public static float[] createTransform() {
        return new float[]{1, 1, 1, 1, 0, 0, 0, 0};
    }

    /**
     * Makes the transform multiply by the colour rgb (0xRRGGBB) and by alpha, with no offsets.
     */
    public static void setColorAndAlpha(float[] ct, int rgb, float alpha) {
        ct[0] = ((rgb >> 16) & 0xff) / 255f;
        ct[1] = ((rgb >> 8) & 0xff) / 255f;
        ct[2] = (rgb & 0xff) / 255f;
        ct[3] = alpha;
        ct[4] = ct[5] = ct[6] = ct[7] = 0;
    }
}
