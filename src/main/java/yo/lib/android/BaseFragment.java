/*
 * Base fragment whose view and destroy hook depend on whether its host BaseFragmentActivity's
 * ReadyGuard was ready at onCreate(). That flag is captured once and gates createView() inside
 * onCreateView() and onHostDestroy() inside onDestroy(). lifecycleSignal is dispatched on attach
 * and cleared on destroy; the other lifecycle overrides only log when debugLogging is set.
 */
package yo.lib.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rs.lib.LibLog;
import rs.lib.event.Signal;

public abstract class BaseFragment extends Fragment {
    public static boolean debugLogging = false;
    private boolean activityReady;
    /**
     * Log tag for the debug messages; setTag() replaces it.
     */
    private String tag = this.getClass().getSimpleName();
    private boolean enabled = true;
    private boolean optionsMenuEnabled;
    public Signal<Fragment> lifecycleSignal = new Signal<>();

    /**
     * Creates the fragment view. Only called when the host activity is ready.
     */
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Called from onDestroy() when the host activity was ready.
     */
    public void onHostDestroy() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugLogging) LibLog.log(this.tag, "onCreate");
        // Captured once, so a fragment created before the host is ready keeps false for its whole
        // life and shows no view.
        this.activityReady = this.isHostReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (debugLogging) LibLog.log(tag, "onAttach");
        lifecycleSignal.dispatch(this);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (debugLogging) LibLog.log(this.tag, "onCreateView");
        View view = null;
        if (this.activityReady) {
            // The options-menu flag is applied here, so setOptionsMenuEnabled() takes effect only
            // if called before the view is created.
            this.setHasOptionsMenu(this.optionsMenuEnabled);
            view = this.createView(inflater, container, savedInstanceState);
        }

        // Null when the host wasn't ready, which leaves the fragment without a view.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (debugLogging) LibLog.log(this.tag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugLogging) LibLog.log(this.tag, "onResume");
    }

    @Override
    public void onPause() {
        if (debugLogging) LibLog.log(this.tag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (debugLogging) LibLog.log(this.tag, "onStop");
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        if (debugLogging) LibLog.log(this.tag, "onDestroy");
        if (this.activityReady) {
            this.onHostDestroy();
        }

        // Removes every listener added to lifecycleSignal, after onHostDestroy() has had its
        // chance to run.
        this.lifecycleSignal.removeAll();
        super.onDestroy();
    }

    private boolean isHostReady() {
        // The host must be a BaseFragmentActivity. Before attachment getActivity() is null and the
        // host counts as not ready.
        BaseFragmentActivity activity = (BaseFragmentActivity) this.getActivity();
        return activity != null && activity.getGuard().isReady();
    }

    protected Intent getActivityIntent() {
        return this.getActivity().getIntent();
    }

    protected <T extends View> T findView(int id) {
        // Searches the host activity's whole view hierarchy, not only this fragment's view.
        return this.getActivity().findViewById(id);
    }

    protected void invalidateMenu() {
        this.getActivity().invalidateOptionsMenu();
    }

    protected void setActivityTitle(String title) {
        this.getActivity().setTitle(title);
    }

    protected void setTag(String tag) {
        this.tag = tag;
    }

    protected void finishWithResult(int resultCode, Intent intent) {
       Activity activity = getActivity();
       activity.setResult(resultCode, intent);
       activity.finish();
    }

    public void setOptionsMenuEnabled(boolean flag) {
        this.optionsMenuEnabled = flag;
    }

    /**
     * BaseFragmentActivity.onBackPressed() asks this first; returning true stops the default back
     * action.
     */
    public boolean consumesBackPress() {
        return false;
    }
}
