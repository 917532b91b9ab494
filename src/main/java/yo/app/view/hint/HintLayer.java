package yo.app.view.hint;

import java.util.List;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;

/**
 * The HUD's layer of hints; a tap goes to the hint shown last.
 */
public class HintLayer extends Sprite {

    public void tap() {
        List<DisplayObject> hints = getChildren();
        if (!hints.isEmpty()) ((Hint) hints.get(hints.size() - 1)).tap();
    }
}
