package yo.lib.model.repository;

import android.content.Context;

import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/**
 * The app's stored landscape data, made once by the host: the showcase and the landscape infos.
 */
public class YoRepository {
    private static YoRepository instance;

    private final LandscapeShowcaseRepository showcaseRepository;

    public static YoRepository geti() {
        return instance;
    }

    public YoRepository(Context context) {
        instance = this;
        new LandscapeInfoCollection(context);
        showcaseRepository = new LandscapeShowcaseRepository(context);
    }

    public LandscapeShowcaseRepository getShowcaseRepository() {
        return showcaseRepository;
    }
}
