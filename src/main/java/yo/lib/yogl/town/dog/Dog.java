/*
 * A creature of the "dog" symbol built on a new DogBody, which getDogBody casts back from the
 * inherited body.
 */
package yo.lib.yogl.town.dog;

import yo.lib.yogl.town.creature.Creature;
import yo.lib.yogl.town.street.StreetLife;

public class Dog extends Creature {

    public Dog(StreetLife streetLife) {
        super(streetLife, "dog", new DogBody());
    }

    public DogBody getDogBody() {
        return (DogBody) myBody;
    }
}
