package yo.lib.yogl.stage.sky.lightening;

import rs.lib.LibAnalytics;
import rs.lib.display.SpriteSymbol;
import rs.lib.task.Task;

/**
 * The lightning bolts of a thunderstorm. Their art is preloaded once (here there is none to
 * load).
 */
public class LighteningBox extends SpriteSymbol {
    private Task myPreloadTask;

    public boolean isPreloaded() {
        return myPreloadTask != null && myPreloadTask.isSuccess();
    }

    public Task preload() {
        if (myPreloadTask == null) {
            myPreloadTask = new Task() {
                @Override
                protected void doStart() {
                    // No art to load: it ends on the main thread's next turn, as a load would,
                    // after the caller has added its listener.
                    LibAnalytics.getInstance().mainThreadController.post(this::finish);
                }
            };
            myPreloadTask.start();
        }
        return myPreloadTask;
    }

    /**
     * A bolt of the given kind (its art's number).
     */
    public Lightening createLightening(int kind) {
        Lightening lightening = new Lightening();
        lightening.name = "lightening" + kind;
        return lightening;
    }
}
