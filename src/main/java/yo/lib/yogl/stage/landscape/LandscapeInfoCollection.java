package yo.lib.yogl.stage.landscape;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's landscape infos by id, on the main thread.
 */
public class LandscapeInfoCollection {
    private static LandscapeInfoCollection instance;
    private final Map<String, LandscapeInfo> myInfos = new HashMap<>();

    public static LandscapeInfoCollection geti() {
        if (instance == null) instance = new LandscapeInfoCollection();
        return instance;
    }

    public LandscapeInfo get(String id) {
        return myInfos.get(id);
    }

    public void put(LandscapeInfo info) {
        myInfos.put(info.getId(), info);
    }

    /**
     * Keeps the changes of the infos; they are held in memory while the app runs.
     */
    public void apply() {
    }
}
