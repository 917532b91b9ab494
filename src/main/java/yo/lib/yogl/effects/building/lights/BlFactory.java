package yo.lib.yogl.effects.building.lights;

/**
 * The colours of lit windows (0xRRGGBB), drawn at random: offices, homes, and rooms on duty at
 * night.
 */
public class BlFactory {
    private static final int[] BUSINESS = {0xf4f7ff, 0xe2ecff, 0xfff6dc};
    private static final int[] LIVING = {0xffd27a, 0xffb85c, 0xffe3a8};
    private static final int[] DUTY = {0x9fb8d8, 0xc8d4e4};

    public static int randomiseBusinessWindowColor() {
        return pick(BUSINESS);
    }

    public static int randomiseLivingWindowColor() {
        return pick(LIVING);
    }

    public static int randomiseDutyWindowColor() {
        return pick(DUTY);
    }

    private static int pick(int[] colors) {
        return colors[(int) (Math.random() * colors.length)];
    }
}
