package yo.lib.yogl.stage.landscape.parts.horse;

/**
 * A strip of ground where horses walk, in vector units: from leftBorder to rightBorder at y. A
 * horse enters it from outside through an entrance side, or stands in it from the start.
 */
public class HorseWalkingArea {
    public boolean leftEntrance;
    public boolean rightEntrance;
    public float leftBorder;
    public float rightBorder;
    public float y;
}
