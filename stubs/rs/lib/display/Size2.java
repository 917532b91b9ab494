// Stand-in for the display engine (not part of this build): a width and a height.
package rs.lib.display;

public class Size2 {
    public float width;
    public float height;

    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
