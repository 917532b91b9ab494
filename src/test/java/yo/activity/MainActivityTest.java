/*
 * Drives MainActivity through Robolectric to check three things: host readiness, the weather the
 * stage model takes from a served folder, and back-button handling with the fragment's back stack.
 * showCurrentWeather is static so other tests can reuse it. It writes a current-weather JSON into
 * a temp folder laid out as the server paths expect, points YoServer at a FileServer over that
 * folder, starts the activity and polls the stage model until it holds weather.
 */
package yo.activity;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import rs.lib.time.TimeUtil;
import yo.host.HostApp;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherLoadTaskTest;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsItsFragmentOnceTheHostIsReady() {
        // Checking before setup shows that readiness comes from building the activity and draining
        // the looper, not from the application start alone.
        assertFalse(HostApp.getInstance().mainController.isReady());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HostApp.getInstance().mainController.isReady());
        assertNotNull(activity.getFragment());
        assertNotNull(activity.getFragment().getView());
    }

    /**
     * The main screen started with that current weather on the server; the stage once it has it.
     */
    public static YoStageModel showCurrentWeather(JSONObject weather) throws Exception {
        // Runs queued main-looper tasks before the home location id is resolved and the server URL
        // is replaced.
        shadowOf(Looper.getMainLooper()).idle();
        File root = Files.createTempDirectory("server").toFile();
        // The file sits at weather/current/yrno/<home id>.json under the served root, so a request
        // for the home location finds it.
        File file = new File(root, "weather/current/yrno/" + HostApp.getInstance().getLocationManager().resolveHomeId() + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), weather.toString().getBytes());
        YoServer.setUrl(new FileServer(root).getUrl());

        Robolectric.buildActivity(MainActivity.class).setup();
        YoStageModel model = HostApp.getInstance().mainController.getApp().getView().screen.yoStage.getModel();
        // Polls at most 200 times with 20 ms sleeps, about 4 s. The model is returned even if no
        // weather arrived, so the caller's asserts decide.
        for (int i = 0; i < 200 && !model.getWeather().have; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return model;
    }

    @Test
    public void theStageShowsTheHomeLocationsCurrentWeather() throws Exception {
        // The weather is timed now and carries 7.5, and the model must hold exactly that
        // temperature.
        YoStageModel model = showCurrentWeather(WeatherLoadTaskTest.weather(TimeUtil.formatTime(TimeUtil.now()), 7.5f));
        assertEquals(7.5f, model.getWeather().temperature.value, 0);
        // No wind in the file: none on the stage.
        assertTrue(Float.isNaN(model.getWindSpeed2d()));
    }

    @Test
    public void backPopsTheBackStackFirst() {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With one item on the back stack, the fragment takes the first back press. The second
        // press, on an empty stack, finishes the activity.
        activity.getFragment().backStack.putItem(new BackStack.BackStackItem("organizer"));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getFragment().backStack.isEmpty());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
