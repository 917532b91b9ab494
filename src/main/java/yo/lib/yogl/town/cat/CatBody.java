package yo.lib.yogl.town.cat;

import yo.lib.yogl.town.creature.CreatureBody;

/**
 * A cat's skeleton, in its style (fur).
 */
public class CatBody extends CreatureBody {
    public static final int GRAY = 0;
    public static final int BLACK = 1;
    public int style;

    public void setStyle(int style) {
        this.style = style;
    }
}
