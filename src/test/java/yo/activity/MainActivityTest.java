package yo.activity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.host.HostApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsItsFragmentOnceTheHostIsReady() {
        assertFalse(HostApp.getInstance().mainController.isReady());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HostApp.getInstance().mainController.isReady());
        assertNotNull(activity.getFragment());
        assertNotNull(activity.getFragment().getView());
    }

    @Test
    public void backPopsTheBackStackFirst() {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragment().backStack.putItem(new BackStack.BackStackItem("organizer"));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getFragment().backStack.isEmpty());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
