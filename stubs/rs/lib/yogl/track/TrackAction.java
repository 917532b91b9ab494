// Stand-in for the display engine (not part of this build): plays a track of a track stack.
package rs.lib.yogl.track;

import rs.lib.display.Animation;

public class TrackAction {
    public final Animation track;

    public TrackAction(Animation track) {
        this.track = track;
    }

    /**
     * Plays from the first frame.
     */
    public void start() {
        track.seek(0);
        track.setPlay(true);
    }

    public TrackAction play() {
        track.setPlay(true);
        return this;
    }

    public void seek(int frame) {
        track.seek(frame);
    }
}
