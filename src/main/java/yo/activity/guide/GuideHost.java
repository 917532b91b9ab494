package yo.activity.guide;

import yo.activity.MainController;
import yo.activity.MainFragment;

/**
 * What runs the guides: the main screen's fragment and controller.
 */
public interface GuideHost {
    MainFragment getFragment();

    MainController getController();
}
