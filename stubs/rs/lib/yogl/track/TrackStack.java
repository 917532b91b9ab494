// Stand-in for the display engine (not part of this build): named frame animations ("tracks"),
// one shown at a time.
package rs.lib.yogl.track;

import rs.lib.display.Animation;
import rs.lib.display.Sprite;

public class TrackStack extends Sprite {
    private final Animation[] myTracks;

    public TrackStack(Animation[] tracks) {
        myTracks = tracks;
    }

    /**
     * Shows the track of that name, stopped.
     */
    public TrackAction selectTrack(String name) {
        for (Animation track : myTracks) {
            if (!track.name.equals(name)) continue;
            removeChildren();
            track.setPlay(false);
            addChild(track);
            return new TrackAction(track);
        }
        throw new IllegalArgumentException("No track " + name);
    }

    @Override
    public void dispose() {
        removeChildren();
        super.dispose();
    }
}
