package yo.lib.yogl.stage.model;

/**
 * Whether the landscapes hide Easter eggs to find.
 */
public class EggHuntModel {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
