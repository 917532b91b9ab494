package rs.lib.util;

public class RandomUtil {

    /**
     * A float from min to max.
     */
    public static float range(float min, float max) {
        return min + (float) Math.random() * (max - min);
    }

    /**
     * An int from min to max, both included.
     */
    public static int range(int min, int max) {
        return min + (int) (Math.random() * (max - min + 1));
    }
}
