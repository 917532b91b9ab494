package yo.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.R;
import yo.host.HostApp;
import yo.lib.android.BaseFragment;

/**
 * The main screen; it owns the back stack, and Back pops it before the activity handles it.
 */
public class MainFragment extends BaseFragment {
    public final BackStack backStack = new BackStack();

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        HostApp.getInstance().mainController.showApp((ViewGroup) view);
        return view;
    }

    @Override
    public boolean consumesBackPress() {
        return backStack.popItem();
    }
}
