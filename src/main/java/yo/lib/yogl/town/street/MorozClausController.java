package yo.lib.yogl.town.street;

import yo.lib.yogl.town.man.moroz.Moroz;

/**
 * Makes Ded Moroz for the streets.
 */
public class MorozClausController {
    private final StreetLife myStreetLife;

    MorozClausController(StreetLife streetLife) {
        myStreetLife = streetLife;
    }

    /**
     * @param kind 0, the one Moroz there is
     */
    public Moroz createMan(int kind) {
        return new Moroz(myStreetLife);
    }
}
