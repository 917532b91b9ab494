/*
 * Tests that BaseFragmentActivity defers its ready callback and its fragment until a ReadyGuard
 * fires, and how it routes back presses before and after that point. Robolectric builds
 * TestActivity through its no-argument constructor, which hands the static guard to the
 * superclass, so each test assigns a fresh guard before building. onPreCreate installs a
 * FrameLayout with the CONTAINER id, giving fragments a place to attach.
 */
package yo.lib.android;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rs.lib.ReadyGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {
    /**
     * An arbitrary view id; it only has to match the FrameLayout that onPreCreate creates.
     */
    static final int CONTAINER = 0x7f7f0001;
    /**
     * Static because the activity constructor has no parameters; each test replaces it before
     * building an activity.
     */
    static TestGuard guard;

    static class TestGuard extends ReadyGuard {
        /**
         * Makes the protected setReady callable from tests.
         */
        void fire() {
            setReady();
        }
    }

    public static class TestFragment extends BaseFragment {
        /**
         * Decides what consumesBackPress reports, so a test can switch it between presses.
         */
        boolean consume;

        @Override
        public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public boolean consumesBackPress() {
            return consume;
        }
    }

    public static class TestActivity extends BaseFragmentActivity<TestFragment> {
        /**
         * Counts onActivityReady calls: 0 while the guard is unfired, exactly 1 after it fires.
         */
        int readyCalls;

        public TestActivity() {
            super(guard, CONTAINER);
        }

        @Override
        protected void onPreCreate(Bundle savedInstanceState) {
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }

        @Override
        protected void onActivityReady(Bundle savedInstanceState) {
            readyCalls++;
        }

        @Override
        protected TestFragment createFragment(Bundle savedInstanceState) {
            return new TestFragment();
        }
    }

    @Test
    public void waitsForItsGuard() {
        guard = new TestGuard();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertEquals(0, activity.readyCalls);
        assertNull(activity.getFragment());
        assertFalse(activity.canLeave());

        // back before the guard fires is one plain back: here it pops the back stack
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "early").addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        guard.fire();
        // Runs the transaction queued when the guard fired, so the fragment is attached and has a
        // view.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals(1, activity.readyCalls);
        assertNotNull(activity.getFragment());
        assertNotNull(activity.getFragment().getView());
    }

    @Test
    public void anActivityDestroyedBeforeTheGuardFiresSetsNothingUp() {
        guard = new TestGuard();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        // The activity is destroyed before the guard fires; firing afterwards must neither call
        // onActivityReady nor create a fragment.
        controller.pause().stop().destroy();

        guard.fire();

        assertEquals(0, controller.get().readyCalls);
        assertNull(controller.get().getFragment());
    }

    @Test
    public void backGoesToAConsumingFragmentFirst() {
        guard = new TestGuard();
        // The guard has already fired, so setup creates the fragment straight away.
        guard.fire();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.getFragment().consume = true;

        // The consuming fragment takes the back press, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.getFragment().consume = false;
        // Once the fragment stops consuming, the back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFragmentBuildsItsViewOnlyWhenTheHostWasReadyAtCreate() {
        guard = new TestGuard();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestFragment early = new TestFragment();
        // commitNow adds the fragment synchronously while the guard is unfired, and that fragment
        // builds no view.
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER, early).commitNow();
        assertNull(early.getView());

        // Only fragments added after the guard fires build their views.
        guard.fire();
        TestFragment late = new TestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER, late).commitNow();
        assertNotNull(late.getView());
    }
}
