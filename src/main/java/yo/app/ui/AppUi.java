package yo.app.ui;

import rs.lib.display.Sprite;
import yo.app.ui.tutorial.TutorialContainer;

/**
 * The screen's UI layer, over the HUD, with its tutorials.
 */
public class AppUi extends Sprite {
    private final TutorialContainer myTutorialContainer = new TutorialContainer();

    public AppUi() {
        addChild(myTutorialContainer);
    }

    public TutorialContainer getTutorialContainer() {
        return myTutorialContainer;
    }
}
