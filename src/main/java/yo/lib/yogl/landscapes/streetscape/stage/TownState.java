package yo.lib.yogl.landscapes.streetscape.stage;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * The state of the town: its model, with the light of its streets and shops.
 */
public class TownState {
    private final Model myModel = new Model();

    public Model getModel() {
        return myModel;
    }

    public static class Model {
        public final Light light = new Light();
    }

    /**
     * The town's light, on or off; onSwitch tells when it switches.
     */
    public static class Light {
        public boolean on;
        public final Signal<LibEvent> onSwitch = new Signal<>();

        public void setOn(boolean value) {
            if (on == value) return;
            on = value;
            onSwitch.dispatch(new LibEvent("switch"));
        }
    }
}
