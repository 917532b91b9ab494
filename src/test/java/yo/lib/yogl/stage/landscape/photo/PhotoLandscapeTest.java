/*
 * Robolectric tests that write a photo landscape to disk (manifest, JPEG photo, PNG sky mask),
 * load it into the app's stage, and check what the stage then shows. The landscape comes either
 * from a local folder or, through a FileServer over a temporary root, from a server URL.
 * makeLandscape builds the fixture. runUntil drives the main looper while background loading
 * finishes, and startApp brings the host up and returns its App. The tests cover the placeholder
 * and installed sizes, download counts and file expiry, a failed load leaving the shown landscape
 * in place, the daily server version check, and zoom, pan and parallax in the view.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import rs.lib.LibLog;
import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.display.Vec2;
import rs.lib.time.TimeUtil;
import rs.lib.yogl.geometry.YoglGeometry;
import yo.activity.MainActivity;
import yo.app.App;
import yo.host.HostApp;
import yo.lib.model.server.LandscapeServer;
import yo.lib.model.server.YoServer;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics make Bitmap compress and decode work on real pixels. At mdpi one dp is one
 * pixel, so the screen is 400x720 px, and an 800 px photo fitted to it gets scale 0.5.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-port-mdpi")
public class PhotoLandscapeTest {
    /**
     * Each test gets fresh folders, deleted after it, so landscape ids and server files never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * An 800x600 photo with its horizon at 400; the mask is sky (alpha 255) above it, but for a
     * tree at x 0..200, y 200..400.
     */
    public static File makeLandscape(File dir) throws IOException {
        // Callers pass nested paths such as root/landscape/abc that do not exist yet, so the whole
        // chain is created.
        dir.mkdirs();
        Files.write(new File(dir, "manifest.json").toPath(), "{\"name\": \"Lake\", \"horizonLevel\": 400}".getBytes(StandardCharsets.UTF_8));
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        write(photo, Bitmap.CompressFormat.JPEG, new File(dir, "photo.jpg"));
        Bitmap mask = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Paint sky = new Paint();
        sky.setColor(0xffffffff);
        // A new ARGB_8888 bitmap starts fully transparent. These two rectangles make sky of x
        // 200..800, y 0..400 and x 0..200, y 0..200, which leaves the tree (x 0..200, y 200..400)
        // and everything below the horizon transparent.
        new Canvas(mask).drawRect(200, 0, 800, 400, sky);
        new Canvas(mask).drawRect(0, 0, 200, 200, sky);
        // PNG keeps the alpha channel the mask depends on; JPEG would drop it.
        write(mask, Bitmap.CompressFormat.PNG, new File(dir, "mask.png"));
        return dir;
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 95 only affects the JPEG photo, since PNG is lossless and ignores it.
            bitmap.compress(format, 95, out);
        }
    }

    /**
     * Runs the main thread's tasks one by one, with pauses for the IO thread, until done.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Tasks run one at a time so the condition is checked after each. A sleep of 2 ms every 20
        // tasks lets IO threads post their results, giving at most 1000 sleeps (about 2 s) before
        // the final assert fails the test.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            looper.runOneTask();
            if (i % 20 == 0) Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }

    static App startApp() {
        // Runs every pending main-thread task so host startup has finished before its controller
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return HostApp.getInstance().mainController.getApp();
    }

    /**
     * Throws ClassCastException if the shown land is not a photo land, which fails the test.
     */
    private static PhotoLand land(YoStage stage) {
        return (PhotoLand) stage.getLandscape().getLand();
    }

    @Test
    public void loadsTheHomeLandscapeFromAFolderOnTheMainScreen() throws Exception {
        File dir = makeLandscape(temp.newFolder("lake"));
        // commit writes synchronously, so the folder's file URI is stored before the activity
        // below is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE)
                .edit().putString("landscape", dir.toURI().toString()).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        YoStage stage = HostApp.getInstance().mainController.getApp().getView().screen.yoStage;

        // Shown before the photo is in: the sky covers the land.
        runUntil(() -> stage.getLandscape() != null);
        PhotoLand land = land(stage);
        // 1024 and 768 are not the photo's 800x600 and 400, so these asserts prove the landscape
        // is shown before its content is installed.
        assertEquals(1024, land.getWidth());
        assertEquals(768, land.getSkyHorizonLevel());
        assertTrue(land.getLandscapeView().wantSky());

        runUntil(land::isContentInstalled);
        assertEquals(800, land.getWidth());
        assertEquals(600, land.getHeight());
        assertEquals(400, land.getSkyHorizonLevel());
        // 0.5 is the 400 px screen width over the 800 px photo width. Layout can land on a later
        // task than the install, hence the wait.
        runUntil(() -> land.getDob().getScaleX() == 0.5f);

        // The sun shines through the open sky and not through the tree above the horizon.
        LandscapeView view = land.getLandscapeView();
        DisplayObject dob = land.getDob();
        // (600, 160) lies in the sky rectangle x 200..800, y 0..400, and (100, 300) lies in the
        // tree at x 0..200, y 200..400. Both are above the horizon at 400, and both are projected
        // from photo coordinates to stage coordinates before the sun query.
        Vec2 sky = YoglGeometry.projectPoint(dob, new Vec2(600, 160));
        Vec2 tree = YoglGeometry.projectPoint(dob, new Vec2(100, 300));
        assertEquals(1, view.getSunShineThroughLevel(sky.x, sky.y, 5), 0);
        assertEquals(0, view.getSunShineThroughLevel(tree.x, tree.y, 5), 0);
    }

    @Test
    public void downloadsAServerLandscapeIntoItsFolderOnce() throws Exception {
        // The server root holds landscape/abc, so the id below is the URL of that folder.
        File root = temp.newFolder("server");
        makeLandscape(new File(root, "landscape/abc"));
        FileServer server = new FileServer(root);
        App app = startApp();
        YoServer.setUrl(server.getUrl());
        YoStage stage = app.getView().screen.yoStage;
        String id = server.getUrl() + "/landscape/abc";

        app.landscapeLoader.load(id);
        runUntil(() -> stage.getLandscape() != null && land(stage).isContentInstalled());
        // The download lands in the folder LandscapeServer resolves for the same relative path.
        File dir = LandscapeServer.resolveFile("landscape/abc");
        assertTrue(new File(dir, "photo.jpg").isFile() && new File(dir, "mask.png").isFile());
        assertEquals(800, land(stage).getWidth());

        // Switching to a local landscape and back makes the second load of id read its folder, not
        // the server.
        app.landscapeLoader.load(makeLandscape(temp.newFolder("lake")).getPath());
        runUntil(() -> stage.getLandscape() != null && !stage.getLandscape().info.getId().equals(id));
        app.landscapeLoader.load(id);
        runUntil(() -> stage.getLandscape().info.getId().equals(id) && land(stage).isContentInstalled());
        // manifest, mask, photo and the server version check, all on the first load
        assertEquals(4, server.paths.stream().filter(path -> path.startsWith("/landscape/abc/")).count());
        // After several switches the stage's first sprite still holds a single child, so earlier
        // landscapes were removed, not stacked.
        assertEquals(1, ((Sprite) stage.stage.getChildren().get(0)).getChildren().size());

        // Expired files are removed and downloaded again (manifest, mask, photo).
        LandscapeInfoCollection.geti().get(id).setFilesExpirationGmt(TimeUtil.now() - 1000);
        for (String next : new String[]{makeLandscape(temp.newFolder("pond")).getPath(), id}) {
            app.landscapeLoader.load(next);
            runUntil(() -> stage.getLandscape().info.getId().equals(next) && land(stage).isContentInstalled());
        }
        assertEquals(7, server.paths.stream().filter(path -> path.startsWith("/landscape/abc/")).count());
        server.stop();
    }

    @Test
    public void aFolderWithoutManifestIsNotShownAndTheShownLandscapeStays() throws Exception {
        App app = startApp();
        YoStage stage = app.getView().screen.yoStage;
        String lake = makeLandscape(temp.newFolder("lake")).getPath();
        app.landscapeLoader.load(lake);
        runUntil(() -> stage.getLandscape() != null);
        // A full landscape with only the manifest deleted, so the missing manifest is the only
        // thing that can fail.
        File broken = makeLandscape(temp.newFolder("broken"));
        new File(broken, "manifest.json").delete();

        app.landscapeLoader.load(broken.getPath());
        // Advances the main looper's clock by 3 s so delayed tasks from the failed load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        runUntil(() -> LibLog.logText.indexOf("Landscape load failed, id=" + broken.getPath()) != -1);
        assertEquals(lake, stage.getLandscape().info.getId());
        assertTrue(stage.getLandscape().getView().isAttached());
    }

    @Test
    public void aServerLandscapeThatChangedIsDownloadedAgainAfterTheDailyCheck() throws Exception {
        File root = temp.newFolder("server");
        File serverDir = makeLandscape(new File(root, "landscape/changing"));
        FileServer server = new FileServer(root);
        App app = startApp();
        YoServer.setUrl(server.getUrl());
        YoStage stage = app.getView().screen.yoStage;
        String id = server.getUrl() + "/landscape/changing";
        String other = makeLandscape(temp.newFolder("lake")).getPath();
        app.landscapeLoader.load(id);
        runUntil(() -> stage.getLandscape() != null && land(stage).isContentInstalled());

        // The server copy now has horizon 300 in place of 400, which the assert at the end
        // detects.
        Files.write(new File(serverDir, "manifest.json").toPath(), "{\"horizonLevel\": 300}".getBytes(StandardCharsets.UTF_8));
        // 2 × 86,400,000 ms puts the last version check 48 hours back, past the daily interval.
        LandscapeInfoCollection.geti().get(id).setServerVersionCheckTimestamp(TimeUtil.now() - 2 * 86400000L);
        // Two round trips through another landscape. The test expects that by the end the changed
        // manifest is in use and no reload is left pending.
        for (String next : new String[]{other, id, other, id}) {
            app.landscapeLoader.load(next);
            runUntil(() -> stage.getLandscape().info.getId().equals(next) && land(stage).isContentInstalled());
        }
        assertEquals(300, land(stage).getSkyHorizonLevel());
        assertFalse(LandscapeInfoCollection.geti().get(id).isReloadPending());
        server.stop();
    }

    @Test
    public void viewLaysOutZoomsPansAndShiftsByParallax() throws Exception {
        App app = startApp();
        YoStage stage = app.getView().screen.yoStage;
        // Matches the 400x720 px screen so the layout numbers below are exact.
        stage.setSize(400, 720);
        app.landscapeLoader.load(makeLandscape(temp.newFolder("lake")).getPath());
        runUntil(() -> stage.getLandscape() != null && land(stage).isContentInstalled());
        LandPart land = land(stage);
        LandscapeView view = land.getLandscapeView();

        // The land fits the width and stands on the bottom.
        runUntil(() -> land.getDob().getScaleX() == 0.5f);
        assertEquals(0, land.getDob().getX(), 0);
        // 420 = 720 − 600 × 0.5, so the land's bottom meets the screen's bottom.
        assertEquals(420, land.getDob().getY(), 0);

        // Zooming about a point keeps the point in place; the zoom stays in [0.5, 2].
        view.setZoom(1, 300, 720);
        assertEquals(-300, land.getDob().getX(), 0);
        assertEquals(120, land.getDob().getY(), 0);
        view.setZoom(10, 200, 720);
        assertEquals(2, view.getZoom(), 0);
        view.setZoom(0.1f, 200, 720);
        assertEquals(0.5f, view.getZoom(), 0);

        // The pan stops where the land's edge meets the screen's.
        view.setZoom(1, 200, 720);
        // From the x left by zooming back to 1 about x 200, a pan of 50 moves the land to −150. A
        // pan of 1000 stops at 0, where its left edge meets the screen's left edge.
        view.shiftPan(50, 0);
        assertEquals(-150, land.getDob().getX(), 0);
        view.shiftPan(1000, 0);
        assertEquals(0, land.getDob().getX(), 0);

        // The parallax shift is whole at the land's distance and smaller farther away.
        stage.setParallaxEnabled(true);
        view.setLandParallaxRadiusVector(40, 10);
        view.setParallaxRotation((float) (Math.PI / 2), (float) (Math.PI / 2));
        // With radius vector (40, 10) and both rotations π/2, the shift is (−40, −10) at distance
        // 1000, about −20 at 2001, and 0 once parallax is disabled.
        Vec2 shift = view.projectShiftAtDistance(1000, 1);
        assertEquals(-40, shift.x, 1e-3);
        assertEquals(-10, shift.y, 1e-3);
        assertEquals(-20, view.projectShiftAtDistance(2001, 1).x, 1e-3);
        stage.setParallaxEnabled(false);
        assertEquals(0, view.projectShiftAtDistance(2001, 1).x, 0);
        // Toggling parallax keeps the same land object; it is not rebuilt.
        assertSame(land, stage.getLandscape().getLand());

        // Parallax info without a focus gives the photo's shader focus 0.
        File pond = makeLandscape(temp.newFolder("pond"));
        // The parallaxInfo has a quality but no focus, and a copy of the photo serves as the
        // parallax map file.
        Files.write(new File(pond, "manifest.json").toPath(), "{\"horizonLevel\": 400, \"parallaxInfo\": {\"quality\": 1}}".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(pond, "photo.jpg").toPath(), new File(pond, "parallax_map.jpg").toPath());
        app.landscapeLoader.load(pond.getPath());
        runUntil(() -> stage.getLandscape().info.getId().equals(pond.getPath()) && land(stage).isContentInstalled());
        assertEquals(0, land(stage).getPhotoSprite().parallaxFocus, 0);
    }
}
