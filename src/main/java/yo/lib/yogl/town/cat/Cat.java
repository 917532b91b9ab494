/*
 * A creature of the "cat" symbol built on a new CatBody, which getCatBody casts back from the
 * inherited body.
 */
package yo.lib.yogl.town.cat;

import yo.lib.yogl.town.creature.Creature;
import yo.lib.yogl.town.street.StreetLife;

public class Cat extends Creature {

    public Cat(StreetLife streetLife) {
        super(streetLife, "cat", new CatBody());
    }

    public CatBody getCatBody() {
        return (CatBody) myBody;
    }
}
