package yo.app.ui.tutorial;

import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;

/**
 * The UI's layer of tutorials; a tap goes to the tutorial shown last, and is taken by it.
 */
public class TutorialContainer extends Sprite {

    public boolean tap() {
        List<DisplayObject> tutorials = getChildren();
        if (tutorials.isEmpty()) return false;
        ((Tutorial) tutorials.get(tutorials.size() - 1)).tap();
        return true;
    }
}
