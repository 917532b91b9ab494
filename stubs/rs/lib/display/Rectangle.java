// Stand-in for the display engine (not part of this build): a rectangle.
package rs.lib.display;

public class Rectangle {
    public float x;
    public float y;
    public float width;
    public float height;
}
