package yo.activity;

import android.content.Intent;
import android.os.Bundle;

import yo.host.HostApp;
import yo.lib.android.BaseFragmentActivity;

public class MainActivity extends BaseFragmentActivity<MainFragment> {

    // The window's content holds the fragment: the id fragment_container is the new-landscapes
    // dialog's fragment's, in the same fragment manager.
    public MainActivity() {
        super(HostApp.getInstance().mainController, android.R.id.content);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
    }

    /**
     * The new-landscapes notification, tapped while this screen is open, brings it forward with
     * its intent: the screen shows the new-landscapes dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasCategory("new_landscapes_notification") && getFragment() != null) getFragment().showNewLandscapes();
    }

    @Override
    protected MainFragment createFragment(Bundle savedInstanceState) {
        return new MainFragment();
    }
}
