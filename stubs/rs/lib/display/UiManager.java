// Stand-in for the display engine (not part of this build): the stage's UI figures.
package rs.lib.display;

public class UiManager {
    /** The screen density: 1 at 160 dpi. */
    public float dpiScale = 1;
}
