package yo.lib.yogl.stage.model;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.util.LibTimer;

/**
 * The stage's frame clock: onTick comes every 16 ms once started, and deltaMs is the time since
 * the tick before.
 */
public class Ticker {
    public final Signal<LibEvent> onTick = new Signal<>();
    public long deltaMs;
    private final LibTimer myTimer = new LibTimer(16);

    public Ticker() {
        myTimer.onTick.add(e -> {
            deltaMs = myTimer.getDelta();
            onTick.dispatch(e);
        });
    }

    public void start() {
        myTimer.start();
    }

    public void stop() {
        myTimer.stop();
    }
}
