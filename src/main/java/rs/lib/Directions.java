package rs.lib;

/**
 * Which way an actor faces and moves along x: LEFT (1) or RIGHT (2).
 */
public class Directions {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /**
     * -1 for LEFT, 1 for RIGHT.
     */
    public static int sign(int direction) {
        return direction == LEFT ? -1 : 1;
    }
}
