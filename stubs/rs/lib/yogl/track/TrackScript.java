// Stand-in for the display engine (not part of this build): a script that plays one track.
package rs.lib.yogl.track;

public class TrackScript {
    public final TrackAction action;

    public TrackScript(TrackAction action) {
        this.action = action;
    }

    public void start() {
        action.start();
    }
}
