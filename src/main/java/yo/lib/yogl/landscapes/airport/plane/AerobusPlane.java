package yo.lib.yogl.landscapes.airport.plane;

import rs.lib.yogl.view.PlaneDisplay;
import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * An airliner of the airport, shown by a plane view of its symbol in its parent's container.
 */
public class AerobusPlane extends LandscapePart {
    private final String mySymbol;
    private PlaneDisplay myDisplay;

    public AerobusPlane(String symbol) {
        mySymbol = symbol;
    }

    @Override
    protected void doAttachDob() {
        myDisplay = new PlaneDisplay(mySymbol);
        myDob = myDisplay;
        myParent.getContentContainer().addChild(myDisplay);
    }

    @Override
    protected void doDetach() {
        myDisplay.dispose();
    }

    public PlaneDisplay getDisplay() {
        return myDisplay;
    }
}
