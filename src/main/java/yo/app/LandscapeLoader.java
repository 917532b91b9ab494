package yo.app;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import rs.lib.LibLog;
import yo.lib.yogl.americana.AmericanaLandscape;
import yo.lib.yogl.landscape.VillageLandscape;
import yo.lib.yogl.landscape2.ParkLandscape;
import yo.lib.yogl.landscapes.airport.CityLandscape;
import yo.lib.yogl.mediterranean.MediterraneanLandscape;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.LandscapeLoadTask;
import yo.lib.yogl.stage.landscape.NativeLandscapeLoadTask;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscapeLoadTask;
import yo.lib.yogl.streetscape.TownLandscape;
import yo.lib.yogl.winter.WinterLandscape;

/**
 * Loads a landscape onto the stage by its id: a native landscape (one the app draws itself)
 * through NATIVE, any other id (a folder, a landscape file (.yla) or a server URL) as a photo
 * landscape. The landscape replaces the shown one once loaded; a newer load cancels an older one.
 */
public class LandscapeLoader {
    /** The native landscapes by id ("village", "park", "winter", "mediterranean", "town", "americana", "city"). */
    public static final Map<String, NativeLandscape> NATIVE = new HashMap<>();

    static {
        NATIVE.put("village", stage -> new NativeLandscapeLoadTask(stage, "village", new VillageLandscape()));
        NATIVE.put("park", stage -> new NativeLandscapeLoadTask(stage, "park", new ParkLandscape()));
        NATIVE.put("winter", stage -> new NativeLandscapeLoadTask(stage, "winter", new WinterLandscape()));
        NATIVE.put("mediterranean", stage -> new NativeLandscapeLoadTask(stage, "mediterranean", new MediterraneanLandscape()));
        NATIVE.put("town", stage -> new NativeLandscapeLoadTask(stage, "town", new TownLandscape()));
        NATIVE.put("americana", stage -> new NativeLandscapeLoadTask(stage, "americana", new AmericanaLandscape()));
        NATIVE.put("city", stage -> new NativeLandscapeLoadTask(stage, "city", new CityLandscape()));
    }

    private final YoStage myStage;
    private String myId;
    private LandscapeLoadTask myTask;

    public LandscapeLoader(YoStage stage) {
        myStage = stage;
    }

    public void load(final String id) {
        if (id == null || id.equals(myId)) return;
        NativeLandscape nativeLandscape = NATIVE.get(id);
        if (nativeLandscape == null && !id.contains("/")) {
            LibLog.error("Unknown landscape", id);
            return;
        }
        myId = id;
        if (myTask != null) myTask.cancel();
        final LandscapeLoadTask task = nativeLandscape != null ? nativeLandscape.createLoadTask(myStage) : new PhotoLandscapeLoadTask(myStage, Uri.parse(id));
        myTask = task;
        task.onFinishCallback = e -> {
            if (myTask == task) myTask = null;
            if (task.isSuccess()) {
                myStage.setLandscape(task.landscape);
            } else if (!task.isCancelled()) {
                LibLog.error("Landscape load failed, id=" + id, String.valueOf(task.getError()));
                if (id.equals(myId)) myId = null;
                if (task.landscape != null) task.landscape.dispose();
            }
        };
        task.start();
    }

    public interface NativeLandscape {
        LandscapeLoadTask createLoadTask(YoStage stage);
    }
}
