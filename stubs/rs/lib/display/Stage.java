// Stand-in for the display engine (not part of this build): the root of the display list, sized
// as the GL surface.
package rs.lib.display;

public class Stage extends Sprite {
    public final AnimationSettings animation = new AnimationSettings();
    private final UiManager myUiManager = new UiManager();

    public UiManager getUiManager() {
        return myUiManager;
    }

    public static class AnimationSettings {
        /** When set, animations jump to their end. */
        public boolean skipped;

        public boolean isSkipped() {
            return skipped;
        }
    }
}
