package yo.lib.yogl.effects.building;

import rs.lib.display.DisplayObject;
import yo.lib.yogl.effects.building.lights.BuildingLights;

/**
 * A building of a landscape: its display object, with its lit windows laid over it.
 */
public class Building {
    public DisplayObject dob;
    public BuildingLights lights;

    public Building(DisplayObject dob, BuildingLights lights) {
        this.dob = dob;
        this.lights = lights;
        dob.parent.addChild(lights.windowSheet);
        lights.windowSheet.setX(dob.getX());
        lights.windowSheet.setY(dob.getY());
    }

    public void dispose() {
        lights.dispose();
    }
}
