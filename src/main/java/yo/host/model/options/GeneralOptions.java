package yo.host.model.options;

import rs.lib.time.TimeUtil;

/**
 * The app's general options: whether the time-swipe tutorial was done, and whether the options
 * are locked (then the guides' skips change nothing).
 */
public class GeneralOptions {
    private static final String TUTORIAL_COMPLETE = "tutorial_complete";
    private static final String LOCKED = "options_locked";

    public static long now() {
        return TimeUtil.now();
    }

    public static boolean isLocked() {
        return Options.getBoolean(LOCKED);
    }

    public static boolean isTutorialComplete() {
        return Options.getBoolean(TUTORIAL_COMPLETE);
    }

    /**
     * Goes into the editor; Options.getEditor().apply() writes it.
     */
    public static void setTutorialComplete(boolean value) {
        Options.getEditor().putString(TUTORIAL_COMPLETE, Boolean.toString(value));
    }
}
