package yo.lib.yogl.town.man;

import yo.lib.yogl.town.creature.CreatureBody;

/**
 * A man's skeleton.
 */
public class ManBody extends CreatureBody {
}
