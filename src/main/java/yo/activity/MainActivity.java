package yo.activity;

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

    @Override
    protected MainFragment createFragment(Bundle savedInstanceState) {
        return new MainFragment();
    }
}
