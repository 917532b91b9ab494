package yo.activity;

import android.os.Bundle;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.android.BaseFragmentActivity;

public class MainActivity extends BaseFragmentActivity<MainFragment> {

    public MainActivity() {
        super(HostApp.getInstance().mainController, R.id.fragment_container);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
    }

    @Override
    protected MainFragment createFragment(Bundle savedInstanceState) {
        return new MainFragment();
    }
}
