// Stand-in for the display engine (not part of this build): a library of symbols loaded as a sprite
// tree. The art is missing: a symbol is an empty placeholder of its name.
package rs.lib.display;

public class SpriteTree {

    public DisplayObject findSymbol(String name) {
        SpriteSymbol symbol = new SpriteSymbol();
        symbol.name = name;
        return symbol;
    }
}
