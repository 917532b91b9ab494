/*
 * Owns one flight controller, built along with the part, and ties it to the attach cycle.
 * Attaching starts it, though a second start is ignored, and detaching stops it.
 */
package yo.lib.yogl.landscapes.airport.plane;

import yo.lib.yogl.stage.landscape.LandscapePart;

/**
 * The airport's planes, flown by its flight controller while attached.
 */
public class PlanePart extends LandscapePart {
    private final FlightController myFlightController = new FlightController(this);

    @Override
    protected void doAttach() {
        myFlightController.start();
    }

    @Override
    protected void doDetach() {
        myFlightController.stop();
    }

    public FlightController getFlightController() {
        return myFlightController;
    }
}
