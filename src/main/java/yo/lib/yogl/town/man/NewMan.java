package yo.lib.yogl.town.man;

import yo.lib.yogl.town.street.StreetLife;

/**
 * A man of the "new_man" kind; his role is one of the constants here.
 */
public class NewMan extends Man {
    public static final int BIKER = 1;

    public NewMan(StreetLife streetLife) {
        super(streetLife, "new_man");
    }
}
