package yo.host.ui.landscape;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import yo.lib.android.BaseFragment;

/**
 * The organizer's screen.
 */
public class LandscapeOrganizerFragment extends BaseFragment {

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    void setResult(int resultCode, String landscapeId) {
        finishWithResult(resultCode, new Intent().putExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID, landscapeId));
    }
}
