/*
 * Sets up walking horses in two areas: x 40 to 480 at y 870, and x 480 to 900 at y 880. addArea
 * fills a HorseWalkingArea and appends it to the inherited areas list.
 */
package yo.lib.yogl.landscape2;

import yo.lib.yogl.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.yogl.stage.landscape.parts.horse.WalkingHorsesPart;

/**
 * The park's horses, in the two fields of the meadow.
 */
public class HorsesPart extends WalkingHorsesPart {

    public HorsesPart(String name) {
        super(name, null);
        addArea(40, 480, 870);
        addArea(480, 900, 880);
    }

    private void addArea(float left, float right, float y) {
        HorseWalkingArea area = new HorseWalkingArea();
        area.leftBorder = left;
        area.rightBorder = right;
        area.y = y;
        areas.add(area);
    }
}
