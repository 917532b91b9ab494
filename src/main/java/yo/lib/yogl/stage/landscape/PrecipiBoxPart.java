package yo.lib.yogl.stage.landscape;

/**
 * The box of rain and snow over the landscape view; its art is the library's symbol.
 */
public class PrecipiBoxPart extends LandscapePart {

    public PrecipiBoxPart() {
        super("precipiBox");
    }
}
