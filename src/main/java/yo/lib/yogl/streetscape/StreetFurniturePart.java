/*
 * A landscape part whose name is always "streetFurniture".
 */
package yo.lib.yogl.streetscape;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class StreetFurniturePart extends LandscapePart {

    public StreetFurniturePart() {
        super("streetFurniture");
    }
}
