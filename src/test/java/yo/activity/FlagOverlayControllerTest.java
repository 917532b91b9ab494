/*
 * Starts MainActivity under Robolectric at the xhdpi qualifier and checks that a Flag sits among
 * the stage's direct children, centred on the stage and drawn at a fixed size.
 */
package yo.activity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.display.DisplayObject;
import rs.lib.display.Stage;
import rs.lib.yogl.effect.Flag;
import yo.host.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FlagOverlayControllerTest {

    @Test
    public void theMainScreenShowsTheFlagInTheStageCentre() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Stage stage = HostApp.getInstance().mainController.getApp().getView().screen.yoStage.stage;
        Flag flag = null;
        // The flag can appear after setup returns, so this polls up to 100 times: it drains the
        // main looper, sleeps 10 ms and scans the stage's children.
        for (int i = 0; i < 100 && flag == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (DisplayObject child : stage.getChildren()) {
                if (child instanceof Flag) flag = (Flag) child;
            }
        }
        // The stage must be laid out first, so that a centre of zero cannot pass by accident.
        assertTrue(stage.getWidth() > 0);
        assertEquals(stage.getWidth() / 2, flag.getX(), 0);
        assertEquals(stage.getHeight() / 2, flag.getY(), 0);
        // The expected 120 by 80 size holds at the xhdpi qualifier set on the class.
        assertEquals(120, flag.getWidth(), 0);
        assertEquals(80, flag.getHeight(), 0);
    }
}
