/*
 * A landscape part named "field", with all behaviour from LandscapePart.
 */
package yo.lib.yogl.americana;

import yo.lib.yogl.stage.landscape.LandscapePart;

public class FieldPart extends LandscapePart {

    public FieldPart() {
        super("field");
    }
}
