/*
 * Holds a bend motion built on the given sprite symbol and a wind motion of its own. Callers drive
 * both through the getters, and dispose only turns both motions' play off.
 */
package yo.lib.yogl.palms;

import rs.lib.display.SpriteSymbol;
import rs.lib.yogl.motion.BendMotion;
import rs.lib.yogl.motion.WindMotion;

/**
 * A palm: its trunk bends, its leaves flutter in the wind.
 */
public class PalmTree {
    private final BendMotion myBendMotion;
    private final WindMotion myWindMotion = new WindMotion();

    public PalmTree(SpriteSymbol symbol) {
        myBendMotion = new BendMotion(symbol);
    }

    public BendMotion getBendMotion() {
        return myBendMotion;
    }

    public WindMotion getWindMotion() {
        return myWindMotion;
    }

    public void dispose() {
        myBendMotion.setPlay(false);
        myWindMotion.setPlay(false);
    }
}
