// Stand-in for the display engine (not part of this build): its 2D vector.
package rs.lib.display;

public class Vec2 {
    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void assign(Vec2 v) {
        x = v.x;
        y = v.y;
    }
}
