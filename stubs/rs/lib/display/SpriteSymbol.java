// Stand-in for the display engine (not part of this build): a sprite built from a symbol of the
// landscapes' library. The library's art is missing, so a child asked for by a name it does not
// hold is answered with a placeholder: an empty symbol of that name, added as a child. Without art
// a symbol (a placeholder, or one built in code) shows as one solid square of a plain size, until
// it is given its own.
package rs.lib.display;

public class SpriteSymbol extends Sprite {
    private static final float PLACEHOLDER_SIZE = 100;
    /** The part of it that shows, in its own space; null for all. */
    public Rectangle clipRect;
    /** Whether it takes touches. */
    public boolean interactive;

    public SpriteSymbol() {
        setWidth(PLACEHOLDER_SIZE);
        setHeight(PLACEHOLDER_SIZE);
    }

    public void setClipRect(Rectangle rect) {
        clipRect = rect;
    }

    public void setInteractive(boolean value) {
        interactive = value;
    }

    public DisplayObject getChildByName(String name) {
        for (DisplayObject child : getChildren()) {
            if (name.equals(child.name)) return child;
        }
        SpriteSymbol placeholder = new SpriteSymbol();
        placeholder.name = name;
        addChild(placeholder);
        return placeholder;
    }
}
