package yo.lib.yogl.town.dog;

import yo.lib.yogl.town.creature.CreatureBody;

/**
 * A dog's skeleton, in its colour (0xRRGGBB).
 */
public class DogBody extends CreatureBody {
    public int color;
}
