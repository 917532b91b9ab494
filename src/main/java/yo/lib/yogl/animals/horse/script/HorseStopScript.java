package yo.lib.yogl.animals.horse.script;

import rs.lib.yogl.track.TrackScript;
import yo.lib.yogl.animals.horse.Horse;

/**
 * Stops a walking horse with the stop track that fits its head and leg.
 */
public class HorseStopScript extends TrackScript {

    public HorseStopScript(Horse horse) {
        super(horse.createStopTrackScript().action);
    }
}
