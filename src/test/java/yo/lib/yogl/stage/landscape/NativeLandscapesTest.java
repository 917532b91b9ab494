/*
 * Loads native landscapes on the app's 1280x800 stage at a chosen local time and checks their
 * parts: the season book layout, grazing sheep, walking horses, smoke schedules, the sky line, the
 * precipitation box, lightning and palms in the wind. load sets the time before loading, so the
 * season and schedules start from it. parts walks the LandscapePart tree and dobs walks the
 * display tree, each collecting instances of a type. Display coordinates are multiplied by 3/4
 * before being compared with the area values written in the tests, and art points are multiplied
 * by 4/3 before projection.
 */
package yo.lib.yogl.stage.landscape;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.display.Vec2;
import rs.lib.geom.Polygon;
import rs.lib.json.LibJson;
import rs.lib.time.TimeUtil;
import rs.lib.yogl.geometry.YoglGeometry;
import yo.activity.MainActivityTest;
import yo.app.App;
import yo.app.LandscapeLoader;
import yo.host.HostApp;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.weather.WeatherLoadTaskTest;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.yogl.animals.horse.Horse;
import yo.lib.yogl.effects.sheep.Sheep;
import yo.lib.yogl.effects.smoke.Smoke;
import yo.lib.yogl.landscape.SheepPart;
import yo.lib.yogl.mediterranean.MediterraneanLandscape;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.parts.SpriteTreeSeasonBook;
import yo.lib.yogl.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.yogl.stage.landscape.parts.horse.WalkingHorsePart;
import yo.lib.yogl.stage.landscape.parts.horse.WalkingHorsesPart;
import yo.lib.yogl.stage.model.YoStageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeLandscapesTest {
    private YoStage stage;

    /**
     * Loads the native landscape of that id on the app's stage, at a local time, and lets it play.
     */
    private Landscape load(String id, String time) {
        shadowOf(Looper.getMainLooper()).idle();
        App app = HostApp.getInstance().mainController.getApp();
        stage = app.getView().screen.yoStage;
        // A fixed size makes the positions comparable from run to run.
        stage.setSize(1280, 800);
        setTime(time);
        new LandscapeLoader(stage).load(id);
        // One simulated second lets the landscape start playing.
        tick(1000);
        assertTrue(stage.getLandscape().isPlay());
        return stage.getLandscape();
    }

    private void setTime(String time) {
        // The time is month-day and hour-minute; the year and seconds are added to form a full UTC
        // timestamp.
        stage.getModel().moment.setLocalTime(TimeUtil.parseTime("2026-" + time + ":00Z"));
    }

    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Pre-order, including the part itself; the list is returned so a call can be chained with
     * get.
     */
    static <T> List<T> parts(LandscapePart part, Class<T> type, List<T> found) {
        if (type.isInstance(part)) found.add(type.cast(part));
        for (LandscapePart child : part.myChildren) parts(child, type, found);
        return found;
    }

    static <T> List<T> dobs(DisplayObject dob, Class<T> type, List<T> found) {
        if (type.isInstance(dob)) found.add(type.cast(dob));
        // Only Sprites are descended into.
        if (dob instanceof Sprite) for (DisplayObject child : ((Sprite) dob).getChildren()) dobs(child, type, found);
        return found;
    }

    @Test
    public void villagePartsStandInTheSeasonBookAtTheirParallaxDistances() {
        Landscape village = load("village", "07-01T12:00");
        SpriteTreeSeasonBook book = parts(village.myRootPart, SpriteTreeSeasonBook.class, new ArrayList<>()).get(0);
        // The July time selects the book's summer content.
        assertEquals("summer", book.getContentContainer().name);
        // The name and distance pairs in the book's child order. The built string must equal this
        // exactly, so both order and distances count, and parts with other names are skipped.
        String names = "front 1000 hillLeft 1200 sheep 1500 riverBushLeft 1200 birds 1500 village 1500 balloons 1500 fog 2000 ";
        StringBuilder found = new StringBuilder();
        for (LandscapePart part : book.myChildren) {
            // Every part that has a display object sits directly in the book's content container.
            if (part.getDob() != null) assertSame(part.toString(), book.getContentContainer(), part.getDob().parent);
            if (names.contains(part.myName + " ")) found.append(part.myName).append(' ').append((int) part.myParallaxDistance).append(' ');
        }
        assertEquals(names, found.toString());
    }

    @Test
    public void villageSheepGrazeInTheirAreaAndStayInsideInWinter() {
        Landscape village = load("village", "07-01T12:00");
        SheepPart sheepPart = parts(village.myRootPart, SheepPart.class, new ArrayList<>()).get(0);
        // Flat x, y coordinate pairs, compared against display positions scaled by 3/4.
        Polygon main = new Polygon(new double[]{619.2, 910.2, 570.5, 934.65, 438.7, 915.2, 552.7, 884.7, 609.7, 875.2});
        Polygon alt = new Polygon(new double[]{632.0, 859.5, 436.9, 908.25, 313.75, 872.0});
        // Twenty seconds let the flock appear.
        tick(20000);
        List<Sheep> sheep = dobs(sheepPart.getContentContainer(), Sheep.class, new ArrayList<>());
        assertTrue(String.valueOf(sheep.size()), sheep.size() >= 15 && sheep.size() <= 25);
        boolean inMain = true, inAlt = true;
        for (Sheep one : sheep) {
            inMain &= main.contains(one.getX() / 4 * 3, one.getY() / 4 * 3);
            inAlt &= alt.contains(one.getX() / 4 * 3, one.getY() / 4 * 3);
        }
        // All sheep must lie inside one area, not split across both.
        assertTrue(inMain || inAlt);

        setTime("01-15T12:00");
        // Reloading with a January time gives a flock with no sheep.
        new LandscapeLoader(stage).load("village");
        tick(1000);
        sheepPart = parts(stage.getLandscape().myRootPart, SheepPart.class, new ArrayList<>()).get(0);
        assertEquals(0, dobs(sheepPart.getContentContainer(), Sheep.class, new ArrayList<>()).size());
    }

    @Test
    public void parkHorsesWalkTheirAreas() {
        Landscape park = load("park", "07-01T12:00");
        WalkingHorsesPart horses = parts(park.myRootPart, WalkingHorsesPart.class, new ArrayList<>()).get(0);
        List<WalkingHorsePart> parts = parts(horses, WalkingHorsePart.class, new ArrayList<>());
        assertEquals(2, parts.size());
        float x0 = parts.get(0).getHorse().getX();
        // Each horse is checked every second for 30 simulated seconds, with a tolerance of 0.01 at
        // the borders.
        for (int i = 0; i < 30; i++) {
            tick(1000);
            for (int j = 0; j < 2; j++) {
                HorseWalkingArea area = horses.areas.get(j);
                float x = parts.get(j).getHorse().getX() / 4 * 3;
                assertTrue(x + " in area " + j, x >= area.leftBorder - 0.01f && x <= area.rightBorder + 0.01f);
            }
        }
        // The first horse has moved from where it started.
        assertNotEquals(x0, parts.get(0).getHorse().getX(), 0);
    }

    /**
     * Sets the time, runs one second, then compares the play state of the first Smoke found; a
     * smoke that is on must have children.
     */
    private void assertSmokes(String time, boolean on) {
        setTime(time);
        tick(1000);
        Smoke smoke = dobs(stage.stage, Smoke.class, new ArrayList<>()).get(0);
        assertEquals(time, on, smoke.isPlay());
        if (on) assertFalse(smoke.getChildren().isEmpty());
    }

    @Test
    public void parkChimneySmokesByItsSchedule() {
        // Each check resets the clock on the same loaded landscape, so times may go backwards.
        load("park", "07-01T12:00");
        assertSmokes("07-01T12:00", false);
        assertSmokes("07-01T08:00", true);
        assertSmokes("07-01T16:00", true);
        assertSmokes("07-01T16:10", false);
        assertSmokes("07-01T22:00", false);
    }

    @Test
    public void winterSmokeStackSmokesInItsHours() {
        load("winter", "07-01T04:00");
        assertSmokes("07-01T04:00", false);
        assertSmokes("07-01T02:00", true);
        assertSmokes("07-01T06:30", true);
        assertSmokes("07-01T07:30", false);
        assertSmokes("07-01T15:10", false);
    }

    @Test
    public void winterSkyLineCoversTheLand() {
        Landscape winter = load("winter", "07-01T12:00");
        DisplayObject land = winter.getLand().getDob();
        // Art points are scaled by 4/3 and projected through the land's display object into stage
        // coordinates.
        Vec2 behindHill = YoglGeometry.projectPoint(land, new Vec2(300 * 4 / 3f, 690 * 4 / 3f));
        Vec2 overValley = YoglGeometry.projectPoint(land, new Vec2(480 * 4 / 3f, 690 * 4 / 3f));
        // Sunshine-through is 0 behind the hill and 1 over the valley.
        assertEquals(0, winter.getView().getSunShineThroughLevel(behindHill.x, behindHill.y, 0), 0);
        assertEquals(1, winter.getView().getSunShineThroughLevel(overValley.x, overValley.y, 0), 0);
    }

    @Test
    public void winterHorseWalksInFromTheLeft() {
        Landscape winter = load("winter", "07-01T12:00");
        Horse horse = parts(winter.myRootPart, WalkingHorsePart.class, new ArrayList<>()).get(0).getHorse();
        // The horse starts off the left edge, with a negative x.
        assertTrue(horse.getX() < 0);
        assertEquals(2, horse.getDirection());
        tick(20000);
        // After 20 s it is in view, at most 500 times 4/3.
        assertTrue(horse.getX() > 0 && horse.getX() <= 500 * 4 / 3f);
    }

    @Test
    public void mediterraneanHasNoSnowWinter() {
        Landscape coast = load("mediterranean", "01-15T12:00");
        assertTrue(coast instanceof MediterraneanLandscape);
        // Even in January, the mediterranean landscape reports autumn as its season.
        assertEquals(SeasonMap.SEASON_AUTUMN, stage.getModel().getDay().getSeasonId());
    }

    @Test
    public void thePrecipitationBoxShowsWhileItRainsOrSnows() {
        Landscape village = load("village", "07-01T12:00");
        DisplayObject box = parts(village.myRootPart, PrecipiBoxPart.class, new ArrayList<>()).get(0).getDob();
        // With the loaded weather, the box is hidden; rain makes it show.
        assertFalse(box.isVisible());
        MomentWeather rain = new MomentWeather();
        rain.sky.precipitation.mode = "rain";
        stage.getModel().setWeather(rain, Float.NaN);
        assertTrue(box.isVisible());
    }

    @Test
    public void mediterraneanScreenshotAddsItsBoltsOnceTheLightningIsPreloaded() {
        Landscape coast = load("mediterranean", "07-01T12:00");
        coast.setupScreenshot("");
        // A short tick lets the lightning load, after which the screenshot's two bolts are
        // present.
        tick(100);
        assertEquals(2, coast.getView().getSkyPart().getView().lightening.getChildren().size());
    }

    private float palmsLean() {
        float lean = 0;
        for (DisplayObject palm : dobs(stage.stage, DisplayObject.class, new ArrayList<>())) {
            // The sum of the rotations of palm1 through palm7.
            if (palm.name != null && palm.name.matches("palm[1-7]_mc")) lean += palm.getRotation();
        }
        return lean;
    }

    @Test
    public void theCurrentWeathersWindFromTheWestLeansTheMediterraneanPalmsToTheRight() throws Exception {
        JSONObject json = WeatherLoadTaskTest.weather(TimeUtil.formatTime(TimeUtil.now()), 20);
        json.getJSONObject("weather").put("wind", LibJson.parse("{\"speed\": {\"value\": 10}, \"direction\": {\"value\": 270}}"));
        // Wind of speed 10 from direction 270 is fed in as the current weather.
        YoStageModel model = MainActivityTest.showCurrentWeather(json);
        assertEquals(10, model.getWindSpeed2d(), 0.001);
        load("mediterranean", "07-01T12:00");
        float lean = palmsLean();
        // The same weather is applied again with 1 as the second argument, the value the next test
        // varies as wind. After 500 ms the lean must drop but stay positive.
        model.setWeather(model.getWeather(), 1);
        tick(500);
        assertTrue(lean + " > " + palmsLean(), lean > palmsLean() && palmsLean() > 0);
    }

    @Test
    public void mediterraneanPalmsBendWithTheWind() {
        load("mediterranean", "07-01T12:00");
        for (float wind : new float[]{6, -6}) {
            stage.getModel().setWeather(new MomentWeather(), wind);
            tick(500);
            int palms = 0;
            for (DisplayObject palm : dobs(stage.stage, DisplayObject.class, new ArrayList<>())) {
                if (palm.name == null || !palm.name.matches("palm[1-7]_mc")) continue;
                // Rotation is converted from radians to degrees and multiplied by the wind's sign,
                // so both directions compare as positive.
                float bend = (float) Math.toDegrees(palm.getRotation()) * Math.signum(wind);
                // The bend must lie between about 7.9 degrees (1.5 × 4^1.2) and about 20.6 degrees
                // (1.7 × 8^1.2).
                assertTrue(palm.name + " " + bend, bend >= 1.5 * Math.pow(4, 1.2) && bend <= 1.7 * Math.pow(8, 1.2));
                palms++;
            }
            // All seven palms were found and checked.
            assertEquals(7, palms);
        }
    }
}
