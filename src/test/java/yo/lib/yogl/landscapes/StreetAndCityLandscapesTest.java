/*
 * Robolectric tests that load the town, americana and city landscapes on the running app's stage
 * and drive them by idling the main looper for simulated time. The helpers load a landscape and
 * check that it plays, set the model's local hour on a fixed day, advance time, and search the
 * display tree with a predicate. Street actors are checked by recording x and z, advancing time,
 * and comparing against the x expected from direction, speed and elapsed milliseconds.
 */
package yo.lib.yogl.landscapes;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import rs.lib.Directions;
import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;
import rs.lib.time.TimeUtil;
import rs.lib.yogl.view.PlaneDisplay;
import yo.app.App;
import yo.host.HostApp;
import yo.lib.yogl.americana.AmericanaLandscape;
import yo.lib.yogl.effects.building.lights.BuildingWindowSheet;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.Landscape;
import yo.lib.yogl.streetscape.PosterPart;
import yo.lib.yogl.streetscape.TownLandscape;
import yo.lib.yogl.town.car.Car;
import yo.lib.yogl.town.cat.Cat;
import yo.lib.yogl.town.dog.Dog;
import yo.lib.yogl.town.man.Man;
import yo.lib.yogl.town.man.moroz.Moroz;
import yo.lib.yogl.town.street.StreetActor;
import yo.lib.yogl.town.street.StreetLife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreetAndCityLandscapesTest {

    private static YoStage load(String id) {
        // Idling first lets the app's start finish before its stage is used.
        shadowOf(Looper.getMainLooper()).idle();
        App app = HostApp.getInstance().mainController.getApp();
        YoStage stage = app.getView().screen.yoStage;
        app.landscapeLoader.load(id);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading must finish within one idle round; the test fails if the landscape is not both
        // visible and playing.
        assertTrue(stage.getLandscape().isContentVisible() && stage.getLandscape().isPlay());
        return stage;
    }

    private static void setHour(YoStage stage, int hour) {
        // The offset is counted from midnight UTC of a fixed day; for example, hour 23 adds
        // 82,800,000 ms.
        stage.getModel().moment.setLocalTime(TimeUtil.parseTime("2026-06-01T00:00:00Z") + hour * 3600000L);
    }

    private static void tick(long ms) {
        // idleFor advances the looper clock and runs every callback that falls due, so animations
        // step by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first over all descendants, each parent tested before its children; the root itself is
     * not tested.
     */
    private static List<DisplayObject> find(Sprite root, Predicate<DisplayObject> test) {
        List<DisplayObject> found = new ArrayList<>();
        for (DisplayObject child : root.getChildren()) {
            if (test.test(child)) found.add(child);
            if (child instanceof Sprite) found.addAll(find((Sprite) child, test));
        }
        return found;
    }

    private static DisplayObject child(Sprite parent, String name) {
        // Takes the first match in depth-first order and throws if there is none.
        return find(parent, dob -> name.equals(dob.name)).get(0);
    }

    /**
     * Each actor has gone its way along its street since the positions were taken, at its speed,
     * its symbol with it, and stayed at its z.
     */
    private static void assertMovedAlong(Map<StreetActor, float[]> before, long ms) {
        for (Map.Entry<StreetActor, float[]> entry : before.entrySet()) {
            StreetActor actor = entry.getKey();
            // Speed is per millisecond. For example, x 100, a sign of +1, speed 0.05 and 1000 ms
            // give 150. The tolerance of speed times 20 allows about 20 ms of drift.
            float expected = entry.getValue()[0] + Directions.sign(actor.getDirection()) * actor.getSpeed() * ms;
            assertEquals(actor.toString(), expected, actor.getX(), actor.getSpeed() * 20);
            assertEquals(entry.getValue()[1], actor.getZ(), 0);
            // The actor's display object has moved with it.
            assertEquals(actor.getX(), actor.getDob().getX(), 0);
        }
    }

    private static Map<StreetActor, float[]> positions(List<StreetActor> actors) {
        Map<StreetActor, float[]> map = new HashMap<>();
        // x is stored at index 0 and z at index 1, the order assertMovedAlong reads them in.
        for (StreetActor actor : actors) map.put(actor, new float[]{actor.getX(), actor.getZ()});
        return map;
    }

    @Test
    public void townStreetLifeMovesTheCafeLightFollowsItsSwitchAndTheBoothShowsAPoster() {
        YoStage stage = load("town");
        TownLandscape town = (TownLandscape) stage.getLandscape();
        StreetLife life = town.getStreetLife();
        assertFalse(life.getActors().isEmpty());

        // After the video capture setup, the street contains moving cars and a Moroz.
        town.setupVideoCapture("0");
        List<StreetActor> moving = new ArrayList<>();
        // Only actors with a positive speed are recorded; standing ones are left out.
        for (StreetActor actor : life.getActors()) if (actor.getSpeed() > 0) moving.add(actor);
        assertTrue(moving.stream().anyMatch(a -> a instanceof Car) && moving.stream().anyMatch(a -> a instanceof Moroz));
        Map<StreetActor, float[]> before = positions(moving);
        tick(1000);
        assertMovedAlong(before, 1000);
        // Moroz throws his gifts 2.5 s on.
        tick(2000);
        // With the first tick, 3 s have passed since the capture setup, which is past the 2.5 s.
        assertFalse(find(life.getContentContainer(), dob -> "gift".equals(dob.name)).isEmpty());

        // The café's light: on at night, as its switch says, off by day.
        SpriteSymbol cafe = (SpriteSymbol) child(life.getContentContainer(), "cafe");
        // Filled by findColorTransform with the transform expected on the café body.
        float[] expected = new float[8];
        setHour(stage, 23);
        assertTrue(town.townStage.state.getModel().light.on);
        stage.getModel().findColorTransform(expected, 225, "light");
        assertArrayEquals(expected, child(cafe, "body").requestColorTransform(), 0);
        // Switching the light off gives the same transform as the call without the "light"
        // argument.
        town.townStage.state.getModel().light.setOn(false);
        stage.getModel().findColorTransform(expected, 225);
        assertArrayEquals(expected, child(cafe, "body").requestColorTransform(), 0);
        setHour(stage, 12);
        // At noon the model reports the light as off.
        assertFalse(town.townStage.state.getModel().light.on);

        // The booth shows one of the ten posters in place of its stub.
        SpriteSymbol container = (SpriteSymbol) child((Sprite) child(life.getContentContainer(), "booth"), "container");
        // The name must be Poster1 through Poster10.
        assertTrue(container.getChildren().get(0).name.matches("Poster([1-9]|10)"));
        assertTrue(find(container, dob -> "stub".equals(dob.name)).isEmpty());
        // Fitted to the placeholder art's size: a finite position and scale.
        DisplayObject shown = container.getChildren().get(0);
        assertTrue(Float.isFinite(shown.getX() + shown.getY() + shown.getScaleX() + shown.getScaleY()));
        // With art, a 300x100 poster covers a 100x50 stub at half its size, clipped to the stub.
        Sprite stub = new Sprite();
        stub.name = "stub";
        stub.setWidth(100);
        stub.setHeight(50);
        container.addChild(stub);
        // The new part replaces the booth's content with a poster reported as 300x100. The cover
        // scale is the larger of 100/300 and 50/100, which is 0.5, giving 150x50. That overhangs
        // the stub by 50 horizontally, so x lies in (-50, 0].
        life.add(new PosterPart("booth") {
            @Override
            public DisplayObject buildDobForKey(String key) {
                DisplayObject poster = super.buildDobForKey(key);
                poster.setWidth(300);
                poster.setHeight(100);
                return poster;
            }
        });
        DisplayObject poster = container.getChildren().get(0);
        assertEquals(0.5f, poster.getScaleX(), 0);
        assertTrue(poster.getX() <= 0 && poster.getX() > -50);
        assertEquals(0, poster.getY(), 0);
        assertEquals(100, container.clipRect.width, 0);
        assertEquals(50, container.clipRect.height, 0);
        // The stub is removed once the poster takes its place.
        assertFalse(container.getChildren().contains(stub));
    }

    @Test
    public void americanaVehiclesCyclistsDogWalkersAndCatsMoveAlongTheirLanes() {
        YoStage stage = load("americana");
        AmericanaLandscape americana = (AmericanaLandscape) stage.getLandscape();

        americana.setupVideoCapture("0");
        List<StreetActor> actors = americana.streetLifePart.getActors();
        Map<StreetActor, float[]> before = positions(actors);
        assertTrue(actors.stream().filter(a -> a instanceof Car).count() >= 7);
        // Cyclists are the Man actors whose display contains a BikeSymbol.
        assertTrue(actors.stream().filter(a -> a instanceof Man && !find(a.getDob(), d -> "BikeSymbol".equals(d.name)).isEmpty()).count() >= 2);
        assertTrue(actors.stream().filter(a -> a instanceof Dog).count() >= 2);
        assertTrue(actors.stream().filter(a -> a instanceof Cat).count() >= 2);
        // Standing actors are dropped, so only moving ones are checked.
        before.keySet().removeIf(a -> a.getSpeed() == 0);
        tick(500);
        assertMovedAlong(before, 500);
    }

    @Test
    public void americanaStreetDrawsTheNearerActorsAndTheSnowmanLater() {
        AmericanaLandscape americana = (AmericanaLandscape) load("americana").getLandscape();
        // The screenshot setup fixes the actors in place.
        americana.setupScreenshot("0");
        SpriteSymbol container = americana.streetLifePart.getContentContainer();
        List<DisplayObject> children = container.getChildren();
        int snowman = children.indexOf(container.getChildByName("snowman"));
        // The snowman's depth of 244 metres, converted to pixels.
        float snowmanZ = 244 * americana.getView().getPixelsPerMeter();
        List<StreetActor> actors = americana.streetLifePart.getActors();
        assertTrue(actors.stream().anyMatch(a -> a.getZ() < snowmanZ) && actors.stream().anyMatch(a -> a.getZ() > snowmanZ));
        for (StreetActor a : actors) {
            // Child order follows z: actors with a smaller z than the snowman come before it, and
            // the rest come after.
            assertEquals(a.getZ() < snowmanZ, children.indexOf(a.getDob()) < snowman);
            // Every pair is checked, so any actor with a smaller z must precede any actor with a
            // larger z.
            for (StreetActor b : actors) if (a.getZ() < b.getZ()) assertTrue(children.indexOf(a.getDob()) < children.indexOf(b.getDob()));
        }
    }

    @Test
    public void cityDowntownLightsItsWindowsAtNightAndPlanesFly() {
        YoStage stage = load("city");
        Landscape city = stage.getLandscape();
        Sprite root = city.getView().getContentContainer();
        Sprite downtown = (Sprite) child(root, "downtown_mc");
        List<DisplayObject> sheets = find(downtown, dob -> dob instanceof BuildingWindowSheet);
        // The downtown has exactly four window sheets.
        assertEquals(4, sheets.size());

        setHour(stage, 12);
        // At noon, no window in any sheet is visible and the lights are hidden.
        assertTrue(find(downtown, dob -> dob.parent instanceof BuildingWindowSheet && dob.isVisible()).isEmpty());
        assertFalse(child(downtown, "lights_mc").isVisible());
        setHour(stage, 22);
        // At 22:00, more than 500 windows are lit and the lights are shown.
        assertTrue(find(downtown, dob -> dob.parent instanceof BuildingWindowSheet && dob.isVisible()).size() > 500);
        assertTrue(child(downtown, "lights_mc").isVisible());

        // A short tick lets the plane appear before its position is taken.
        tick(100);
        PlaneDisplay plane = (PlaneDisplay) find(root, dob -> dob instanceof PlaneDisplay).get(0);
        assertTrue(plane.isVisible());
        float x = plane.getX();
        float y = plane.getY();
        tick(1000);
        // In one second the plane moves 200 units times the vector scale, give or take 20, in
        // either direction, while its y decreases.
        assertEquals(200 * city.getView().getVectorScale(), Math.abs(plane.getX() - x), 20);
        assertTrue(plane.getY() < y);
    }

    @Test
    public void actorsLeaveAtTheStreetEndsAndTheControllersKeepTheirCounts() {
        YoStage stage = load("town");
        StreetLife life = ((TownLandscape) stage.getLandscape()).getStreetLife();
        // The street is emptied, then 60 simulated seconds let the controllers add actors again.
        life.clear();
        assertTrue(life.getActors().isEmpty());

        tick(60000);
        // A margin of 150 scaled units beyond either end of the street, where actors leave.
        float margin = 150 * life.getVectorScale();
        long men = life.getActors().stream().filter(a -> a instanceof Man).count();
        long cars = life.getActors().stream().filter(a -> a instanceof Car).count();
        assertTrue(men >= 1 && men <= 6 && cars >= 1 && cars <= 4);
        for (StreetActor actor : life.getActors()) {
            assertTrue(actor.getX() >= -margin && actor.getX() <= life.getLength() + margin);
        }
    }

    @Test
    public void screenshotsSetStillScenes() {
        YoStage stage = load("town");
        TownLandscape town = (TownLandscape) stage.getLandscape();
        // Screenshot setup "1" sets a still town scene.
        town.setupScreenshot("1");
        List<StreetActor> actors = town.getStreetLife().getActors();
        // 10 walkers, a WvBug, a taxi, a lorry, a bus, a cat, a man and his dog, two at the café
        assertEquals(19, actors.size());
        // 9 of the 19 actors stand still.
        assertEquals(9, actors.stream().filter(a -> a.getSpeed() == 0).count());

        stage = load("americana");
        AmericanaLandscape americana = (AmericanaLandscape) stage.getLandscape();
        americana.setupScreenshot("0");
        actors = americana.streetLifePart.getActors();
        // 15 walkers, 5 cars, a cat, a man and his dog, a Harley, a cyclist, two at the café
        assertEquals(27, actors.size());
        // 12 of the 27 actors stand still.
        assertEquals(12, actors.stream().filter(a -> a.getSpeed() == 0).count());

        stage = load("city");
        stage.getLandscape().setupScreenshot("0");
        DisplayObject plane = child(stage.getLandscape().getView().getContentContainer(), "screenshot-plane");
        // A scaleX of -1 shows the plane mirrored horizontally.
        assertEquals(-1, plane.getScaleX(), 0);
        assertEquals(0.5f, child((Sprite) plane, "topLight_mc").getAlpha(), 0);
    }
}
