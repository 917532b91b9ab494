package yo.lib.yogl.stage.model;

import rs.lib.time.Moment;

/**
 * The moment the stage shows.
 */
public class MomentModel {
    public final Moment moment = new Moment();
}
