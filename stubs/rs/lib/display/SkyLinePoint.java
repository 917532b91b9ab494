// Stand-in for the display engine (not part of this build): a point of a land's sky line.
package rs.lib.display;

public class SkyLinePoint extends Vec2 {

    public SkyLinePoint(float x, float y) {
        super(x, y);
    }
}
