package yo.lib.yogl.stage.landscape;

/**
 * The box of the sun's glow over the landscape view; its art is the library's symbol.
 */
public class SunGlowBoxPart extends LandscapePart {

    public SunGlowBoxPart() {
        super("sunGlowBox");
    }
}
