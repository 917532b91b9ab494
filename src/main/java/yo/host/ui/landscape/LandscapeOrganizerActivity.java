package yo.host.ui.landscape;

import android.os.Bundle;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.android.BaseFragmentActivity;

/**
 * The landscape organizer: its fragment gets the intent's extras as its arguments and finishes
 * with the chosen landscape's id in EXTRA_LANDSCAPE_ID, and in EXTRA_GLOBAL whether it is shown
 * everywhere rather than at the location only.
 */
public class LandscapeOrganizerActivity extends BaseFragmentActivity<LandscapeOrganizerFragment> {
    public static final String EXTRA_LANDSCAPE_ID = "extra_landscape_id";
    public static final String EXTRA_GLOBAL = "extra_global";

    public LandscapeOrganizerActivity() {
        super(HostApp.getInstance().mainController, R.id.fragment_container);
    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
    }

    @Override
    protected LandscapeOrganizerFragment createFragment(Bundle savedInstanceState) {
        LandscapeOrganizerFragment fragment = new LandscapeOrganizerFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        return fragment;
    }
}
