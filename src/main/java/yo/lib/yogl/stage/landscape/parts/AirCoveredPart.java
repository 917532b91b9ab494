package yo.lib.yogl.stage.landscape.parts;

/**
 * A static symbol that spans the ground from a near to a far distance: it takes the air of the
 * middle of that range, unless given a distance.
 */
public class AirCoveredPart extends StaticObjectPart {

    public AirCoveredPart(String name, float near, float far) {
        super(name, (near + far) / 2);
    }
}
