package yo.lib.yogl.town.man;

import yo.lib.yogl.town.cat.Cat;
import yo.lib.yogl.town.creature.Creature;
import yo.lib.yogl.town.dog.Dog;
import yo.lib.yogl.town.street.StreetLife;

/**
 * Makes the creatures of a street life by kind: "cat", "dog", "new_man"; null for another kind.
 */
public class ClassicCreatureFactory {
    private final StreetLife myContext;

    public ClassicCreatureFactory(StreetLife context) {
        myContext = context;
    }

    public Man createMan(String type) {
        return (Man) create(myContext, type);
    }

    public static Creature create(StreetLife context, String type) {
        switch (type) {
            case "cat":
                return new Cat(context);
            case "dog":
                return new Dog(context);
            case "new_man":
                return new NewMan(context);
        }
        return null;
    }
}
