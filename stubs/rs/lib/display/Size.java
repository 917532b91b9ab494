// Stand-in for the display engine (not part of this build): a width and a height.
package rs.lib.display;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
