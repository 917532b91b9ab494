/*
 * Base activity that delays its real setup until a ReadyGuard reports ready, then calls
 * onActivityReady() and places one fragment of type F in an optional container. onCreate() either
 * runs the ready step at once or registers it with the guard. The ready and destroyed flags then
 * decide which hooks run and whether deferred work is skipped. Back presses pass through the guard
 * and the current BaseFragment before platform handling. A LibAnalytics resource error swaps the
 * normal setup for a store dialog.
 */
package yo.lib.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.ReadyGuard;
import rs.lib.locale.LibStrings;

import yo.lib.R;

public abstract class BaseFragmentActivity<F extends Fragment> extends AppCompatActivity {

    static {
        // Lets AppCompat load vector drawables from resources for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static boolean debugLogging = false;
    public static StoreUrlProvider storeUrlProvider;
    @IdRes
    private int fragmentContainerId = -1;
    private boolean ready;
    private boolean destroyed;
    private ReadyGuard guard;
    /**
     * Kept so a deferred onActivityReady() and createFragment() receive the bundle from
     * onCreate().
     */
    private Bundle savedState;
    private Toolbar toolbar;
    private F fragment;

    public BaseFragmentActivity(ReadyGuard guard, int fragmentContainerId) {
        this(guard);
        this.fragmentContainerId = fragmentContainerId;
    }

    public BaseFragmentActivity(ReadyGuard guard) {
        this.guard = guard;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        savedState = savedInstanceState;
        LibLog.trace(this.getClass().getSimpleName() + ".onCreate()");

        boolean hostReady = guard == null || guard.isReady();

        Fragment found = null;
        if (fragmentContainerId != -1) {
            found = getSupportFragmentManager().findFragmentById(this.fragmentContainerId);
        }

        // A fragment restored from saved state before init is complete is removed at once, so it
        // isn't shown with an unready host; showFragment() later creates a fresh one.
        if (!hostReady && found != null) {
            // remove fragment before init is complete
            getSupportFragmentManager().beginTransaction().remove(found).commitNow();
        }

        if (hostReady && found != null) {
            // reuse existing fragment
            fragment = (F) found;
        }

        Runnable activityReadyRunnable = new Runnable() {
            @Override
            public void run() {
                // The guard may fire after the activity is gone; destroyed stops the setup then.
                if (destroyed) return;
                ready = true;
                showFragment();
            }
        };

        if (hostReady) {
            activityReadyRunnable.run();
        } else {
            // wait for host to initialize
            guard.runWhenReady(activityReadyRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (debugLogging) LibLog.log(this.getClass().getSimpleName() + ".onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugLogging) LibLog.log(this.getClass().getSimpleName() + ".onResume()");
    }

    @Override
    protected void onPause() {
        if (debugLogging) LibLog.log(this.getClass().getSimpleName() + ".onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (debugLogging) LibLog.log(this.getClass().getSimpleName() + ".onStop()");
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        if (debugLogging) LibLog.log(this.getClass().getSimpleName() + ".onDestroy()");
        if (destroyed) {
            // A second call throws in strict mode and is otherwise ignored.
            if (LibLog.strictMode) throw new RuntimeException("Already destroyed");
            return;
        }
        destroyed = true;

        // The hooks run only if setup reached the ready state; onBeforeDestroy() precedes the
        // platform destroy and onAfterDestroy() follows it.
        if (ready) onBeforeDestroy();

        super.onDestroy();
        if (ready) onAfterDestroy();
    }

    @Override
    public void onBackPressed() {
        // Before the guard is ready, back goes straight to platform handling, bypassing the
        // fragment.
        if (!canLeave()) {
            super.onBackPressed();
            return;
        }

        Fragment fragment = null;
        if (fragmentContainerId != -1 && getSupportFragmentManager().findFragmentById(this.fragmentContainerId) instanceof BaseFragment) {
            fragment = getSupportFragmentManager().findFragmentById(this.fragmentContainerId);
        }

        // A BaseFragment in the container can consume the press; other fragment types always fall
        // through to defaultBackPressed().
        if (fragment != null && ((BaseFragment)fragment).consumesBackPress()) return;
        defaultBackPressed();
    }

    public boolean canLeave() {
        return guard == null || guard.isReady();
    }

    public F getFragment() {
        return fragment;
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void onBeforeDestroy() {
    }

    protected abstract void onActivityReady(Bundle savedInstanceState);

    /**
     * Subclasses with a container override this; showFragment() places the result when the
     * container is empty.
     */
    protected F createFragment(Bundle savedInstanceState) {
        return null;
    }

    protected void onAfterDestroy() {
    }

    private void showFragment() {
        if (destroyed) return;
        // With a resource error only the dialog is shown; onActivityReady() and fragment setup are
        // skipped.
        if (LibAnalytics.resourceError != null) {
            showUnsupportedDialog();
            return;
        }

        onActivityReady(savedState);

        if (fragmentContainerId != -1) {
            if (!isFinishing()) {
                // A fragment already in the container, such as one restored and reused in
                // onCreate(), is kept; only an empty container gets a new one.
                fragment = (F) getSupportFragmentManager().findFragmentById(this.fragmentContainerId);

                if (fragment == null) {
                    fragment = createFragment(savedState);
                    // Allowing state loss lets the commit go through when the guard fires after
                    // the state was saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction()
                            .replace(fragmentContainerId, fragment)
                            .commitAllowingStateLoss();
                }
            }
        }

    }

    protected void defaultBackPressed() {
        super.onBackPressed();
    }

    protected Toolbar initToolbar() {
        // Looked up once; returns null when the layout has no toolbar_actionbar view.
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

            if (this.toolbar != null) {
                setSupportActionBar(this.toolbar);
            }
        }
        return this.toolbar;
    }

    public static void navigateUp(Activity activity, Class<? extends Activity> defaultParentActivityClass) {
        Intent parentIntent = NavUtils.getParentActivityIntent(activity);
        // The manifest's parent comes first. defaultParentActivityClass is used only when none is
        // declared, and a failed lookup leaves the intent null.
        if (parentIntent == null && defaultParentActivityClass != null) {
            try {
                parentIntent = NavUtils.getParentActivityIntent(activity, defaultParentActivityClass);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // With no parent, up acts as back.
        if (parentIntent == null) {
            activity.onBackPressed();
            return;
        }
        // When the parent doesn't belong to this task, a new task with the parent's back stack is
        // built instead of navigating within it.
        if (NavUtils.shouldUpRecreateTask(activity, parentIntent)) {
            TaskStackBuilder builder = TaskStackBuilder.create(activity);
            builder.addNextIntentWithParentStack(parentIntent);
            builder.startActivities();
        } else {
            NavUtils.navigateUpTo(activity, parentIntent);
        }
    }

    private void showUnsupportedDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(LibStrings.get("This version of the app is not compatible with your device.") + " " + LibStrings.get("Please, install YoWindow from Google Play."));
        builder.setTitle(":( " + LibAnalytics.resourceError);
        builder.setPositiveButton(LibStrings.get("Open Google Play"), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                // storeUrlProvider must be set before the button is pressed; the store opens in a
                // new task and this activity finishes.
                intent.setData(Uri.parse(storeUrlProvider.getUrl()));
                startActivity(intent);
                finish();
            }

        });

        // Logged to Crashlytics as a non-fatal exception each time the dialog is shown.
        RuntimeException e = new RuntimeException("Resource NOT found dialog shown");
        Crashlytics.logException(e);

        android.app.AlertDialog dialog = builder.create();
        // Any dismissal finishes the activity, so it never goes on without its resources.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }});
        dialog.show();
    }

    public ReadyGuard getGuard() {
        return guard;
    }

    public interface StoreUrlProvider {

        String getUrl();
    }
}
