package yo.lib.yogl.town.car;

import yo.lib.yogl.town.street.StreetLife;

/**
 * A lorry with a decoration (the symbol of that name, shown on its box) and a style (its colour).
 */
public class Lorry extends Car {
    public static final String BREAD = "bread";
    private static final int[] STYLES = {0xe8e4d8, 0x4a7bb7, 0xb84a3c, 0x5f8f4e};

    public Lorry(StreetLife streetLife) {
        super(streetLife, "Lorry");
    }

    /**
     * @param style a colour, 0xRRGGBB, or null to keep it
     */
    public void setDecorationAndStyle(String decoration, Integer style) {
        myDob.getChildByName(decoration).setVisible(true);
        if (style != null) setColor(style);
    }

    public void randomiseStyle() {
        setColor(STYLES[(int) (Math.random() * STYLES.length)]);
    }
}
