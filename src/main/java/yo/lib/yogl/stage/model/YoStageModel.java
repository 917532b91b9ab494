package yo.lib.yogl.stage.model;

import rs.lib.color.ColorUtil;
import rs.lib.event.LibValueEvent;
import rs.lib.event.Signal;
import rs.lib.time.Moment;
import yo.lib.model.location.Location;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.sound.SoundManager;
import yo.lib.yogl.stage.sky.model.SkyModel;

/**
 * The state of the world on the stage: its clock, moment, day, weather, light and sky. onChange
 * carries a YoStageModelDelta as its value. A live moment flows with the ticker.
 */
public class YoStageModel {
    /** The distance (m) at which the air covers half of a thing's colour. */
    private static final float AIR_HALF_DISTANCE = 8000;
    private static final int AIR_COLOR = 0xc8d8e8;
    public final Ticker ticker = new Ticker();
    public final LightModel light = new LightModel();
    public final MomentModel momentModel = new MomentModel();
    public final Moment moment = momentModel.moment;
    public final EggHuntModel eggHuntModel = new EggHuntModel();
    public final Signal<LibValueEvent> onChange = new Signal<>();
    /** The audio device, none when the stage plays no sound. */
    public SoundManager soundManager;
    /** The folder of the stage's own clips (art). */
    public String clipDir;
    /** The role of the app that shows the stage. */
    public int appRole;
    private final SkyModel mySkyModel = new SkyModel();
    private final Day myDay = new Day(moment);
    private final Location myLocation = new Location(null, "stage");
    private MomentWeather myWeather = new MomentWeather();
    private float myWindSpeed2d = Float.NaN;
    private boolean myAnimatePhotoLandscapes = true;

    public YoStageModel() {
        ticker.onTick.add(e -> moment.tick());
        moment.onChange.add(e -> {
            if (!light.update(moment.getLocalRealHour())) return;
            YoStageModelDelta delta = new YoStageModelDelta();
            delta.light = true;
            onChange.dispatch(new LibValueEvent("change", delta));
        });
        light.update(moment.getLocalRealHour());
    }

    public SkyModel getSkyModel() {
        return mySkyModel;
    }

    /**
     * The location the stage shows.
     */
    public Location getLocation() {
        return myLocation;
    }

    public Day getDay() {
        return myDay;
    }

    public void setClimateId(String climateId) {
        myDay.climateId = climateId;
    }

    public MomentWeather getWeather() {
        return myWeather;
    }

    /**
     * The wind along the screen, m/s: positive to the right; NaN when unknown.
     */
    public float getWindSpeed2d() {
        return myWindSpeed2d;
    }

    public void setWeather(MomentWeather weather, float windSpeed2d) {
        myWeather = weather;
        myWindSpeed2d = windSpeed2d;
        YoStageModelDelta delta = new YoStageModelDelta();
        delta.weather = true;
        onChange.dispatch(new LibValueEvent("change", delta));
    }

    public void findColorTransform(float[] out, float distance) {
        findColorTransform(out, distance, "ground");
    }

    /**
     * The colour of what stands at distance (m) on a layer ("ground", "snow", or "light", which
     * shines by itself): lit by the ambient light, then covered by the air, the more the farther.
     */
    public void findColorTransform(float[] out, float distance, String layer) {
        int ambient = light.getAmbientLightColor();
        // Snow gives back more of the light: a quarter of the way to white.
        if ("snow".equals(layer)) ambient += (0xffffff - ambient) >> 2 & 0x3f3f3f;
        ColorUtil.setColorAndAlpha(out, "light".equals(layer) ? 0xffffff : ambient, 1);
        if (Float.isNaN(distance)) return;
        float air = distance / (distance + AIR_HALF_DISTANCE);
        for (int i = 0; i < 3; i++) {
            int shift = 16 - 8 * i;
            out[i] *= 1 - air;
            out[4 + i] = air * ((AIR_COLOR >> shift) & 0xff) * (((ambient >> shift) & 0xff) / 255f);
        }
    }

    public boolean toAnimatePhotoLanscapes() {
        return myAnimatePhotoLandscapes;
    }
}
