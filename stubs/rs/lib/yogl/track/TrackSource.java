// Stand-in for the display engine (not part of this build): the tracks an actor is made of.
package rs.lib.yogl.track;

import rs.lib.display.Animation;

public class TrackSource {
    public final Animation[] tracks;

    public TrackSource(Animation[] tracks) {
        this.tracks = tracks;
    }
}
