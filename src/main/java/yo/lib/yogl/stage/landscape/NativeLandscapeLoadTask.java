package yo.lib.yogl.stage.landscape;

import yo.lib.yogl.stage.YoStage;

/**
 * Loads a native landscape, one the app draws itself. Its land's art is missing here, so its land
 * gets the size of a native land: 960 x 1200 vector units, the horizon at 700.
 */
public class NativeLandscapeLoadTask extends LandscapeLoadTask {
    private final String myId;

    public NativeLandscapeLoadTask(YoStage stage, String id, Landscape landscape) {
        super(stage, id);
        myId = id;
        this.landscape = landscape;
    }

    @Override
    protected void doInit() {
        super.doInit();
        LandscapeInfo info = new LandscapeInfo(myId);
        LandscapeManifest manifest = new LandscapeManifest();
        manifest.setWantSky(true);
        manifest.setHorizonLevel(700);
        info.setManifest(manifest);
        landscape.init(myYoStage, info);
        float vectorScale = landscape.getView().getVectorScale();
        landscape.getLand().setSize((int) (960 * vectorScale), (int) (1200 * vectorScale));
        landscape.getLand().setSkyHorizonLevel((int) (700 * vectorScale));
        add(landscape.createPreloadTask(myYoStage), false);
    }
}
