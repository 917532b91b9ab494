package yo.app.ui.tutorial;

import yo.activity.guide.TimeSwipeTutorial;
import yo.app.Screen;

/**
 * The app's tutorials that outlive the guides that run them.
 */
public class TutorialManager {
    private final TimeSwipeTutorial myTimeSwipeTutorial;

    public TutorialManager(Screen screen) {
        myTimeSwipeTutorial = new TimeSwipeTutorial(screen);
    }

    public TimeSwipeTutorial getTimeSwipeTutorial() {
        return myTimeSwipeTutorial;
    }
}
