/*
 * Builds and drives an animated horse or cow actor whose content is a stack of named animation
 * tracks. createHorseSource loads frames for each track name from a texture atlas, using the
 * role's table of frame counts, and sets role-specific pivots. The constructor wraps the given
 * animations in a TrackStack that starts on head_down, and getTrackStack reads that stack back
 * from the content. headDown and firstLeg decide which stop track createStopTrackScript selects
 * when stop runs a HorseStopScript.
 */
package yo.lib.yogl.animals.horse;

import java.util.ArrayList;

import rs.lib.LibFlags;
import rs.lib.display.Animation;
import rs.lib.texture.Texture;
import rs.lib.util.IntFormat;
import rs.lib.yogl.actor.TrackActor;
import rs.lib.yogl.track.TrackAction;
import rs.lib.yogl.track.TrackSource;
import rs.lib.yogl.track.TrackScript;
import rs.lib.yogl.track.TrackStack;
import rs.lib.yogl.texture.TextureAtlas;

import yo.lib.yogl.animals.horse.script.HorseStopScript;

public class Horse extends TrackActor {
	public Texture debugTexture;
	public boolean headDown = false;
	/**
	 * A value of 1 selects the left stop tracks in createStopTrackScript; any other value selects
	 * the right ones.
	 */
	public int firstLeg = 0;
	private int myRole = 0;

	public static final float PIXELS_PER_METER = 20;
	public static final float BODY_TURN_WIDTH = 50;
	public static final float BODY_WIDTH = 50;
	public static final int WALK_FRAME_COUNT = 33;
	public static final int WALK_HEAD_DOWN_FRAME_COUNT = 81;
	/**
	 * Holds the same names as the string constants below, in a different order from the TrackInfo
	 * tables.
	 */
	public static final String[] TRACK_NAMES = new String[] { "walk", "walk_head_down", "turn", "start_walk_left",
			"start_walk_right", "start_walk_head_down_left", "start_walk_head_down_right", "stop_walk_left", "stop_walk_right",
			"stop_walk_head_down_left", "stop_walk_head_down_right", "graze_left", "graze_right", "head_down" };
	public static final String WALK = "walk";
	public static final String WALK_HEAD_DOWN = "walk_head_down";
	public static final String TURN = "turn";
	public static final String START_WALK_LEFT = "start_walk_left";
	public static final String START_WALK_RIGHT = "start_walk_right";
	public static final String START_WALK_HEAD_DOWN_LEFT = "start_walk_head_down_left";
	public static final String START_WALK_HEAD_DOWN_RIGHT = "start_walk_head_down_right";
	public static final String STOP_WALK_LEFT = "stop_walk_left";
	public static final String STOP_WALK_RIGHT = "stop_walk_right";
	public static final String STOP_WALK_HEAD_DOWN_LEFT = "stop_walk_head_down_left";
	public static final String STOP_WALK_HEAD_DOWN_RIGHT = "stop_walk_head_down_right";
	public static final String GRAZE_LEFT = "graze_left";
	public static final String GRAZE_RIGHT = "graze_right";
	public static final String HEAD_DOWN = "head_down";

	public static final int ROLE_HORSE = 0;
	public static final int ROLE_COW = 1;
	public static int ROLE_COUNT = 2;

	/**
	 * Per-track frame counts for the horse role; createHorseSource loads exactly this many frames
	 * per track, indexed from 0 to count minus one.
	 */
	public static final TrackInfo[] HORSE_TRACKS_INFO = new TrackInfo[] { new TrackInfo(GRAZE_LEFT, 81),
			new TrackInfo(GRAZE_RIGHT, 81), new TrackInfo(HEAD_DOWN, 21), new TrackInfo(START_WALK_HEAD_DOWN_LEFT, 25),
			new TrackInfo(START_WALK_HEAD_DOWN_RIGHT, 24), new TrackInfo(STOP_WALK_HEAD_DOWN_LEFT, 25),
			new TrackInfo(STOP_WALK_HEAD_DOWN_RIGHT, 25), new TrackInfo(START_WALK_LEFT, 16),
			new TrackInfo(START_WALK_RIGHT, 16), new TrackInfo(STOP_WALK_LEFT, 16), new TrackInfo(STOP_WALK_RIGHT, 15),
			new TrackInfo(TURN, 161), new TrackInfo(WALK, WALK_FRAME_COUNT), new TrackInfo(WALK_HEAD_DOWN, WALK_HEAD_DOWN_FRAME_COUNT) };
	/**
	 * Same track names as the horse table but with the cow's own frame counts, for example 283
	 * turn frames instead of 161.
	 */
	public static final TrackInfo[] COW_TRACKS_INFO = new TrackInfo[] { new TrackInfo(GRAZE_LEFT, 51),
			new TrackInfo(GRAZE_RIGHT, 51), new TrackInfo(HEAD_DOWN, 21), new TrackInfo(START_WALK_HEAD_DOWN_LEFT, 31),
			new TrackInfo(START_WALK_HEAD_DOWN_RIGHT, 31), new TrackInfo(STOP_WALK_HEAD_DOWN_LEFT, 31),
			new TrackInfo(STOP_WALK_HEAD_DOWN_RIGHT, 31), new TrackInfo(START_WALK_LEFT, 15),
			new TrackInfo(START_WALK_RIGHT, 15), new TrackInfo(STOP_WALK_LEFT, 29), new TrackInfo(STOP_WALK_RIGHT, 29),
			new TrackInfo(TURN, 283), new TrackInfo(WALK, 49), new TrackInfo(WALK_HEAD_DOWN, 101) };

	public float vectorScale = 1;

	/**
	 * The stack built here becomes the actor's content, which getTrackStack later casts back to
	 * TrackStack.
	 */
	public Horse(int role, Animation[] animations) {
		super(createTrackStack(animations));
		myRole = role;
	}

	private static TrackStack createTrackStack(Animation[] animations) {
		TrackStack trackStack = new TrackStack(animations);
		trackStack.name = "horse_track_stack";
        // The stack starts with head_down selected, before any script runs.
        trackStack.selectTrack(HEAD_DOWN);
		return trackStack;
	}

	@Override
	protected void doBeforeChildrenDispose() {
		// The track stack is released here, before the children are disposed.
		getTrackStack().dispose();
	}

	public void stop() {
		HorseStopScript stopScript = new HorseStopScript(this);
		runScriptSmooth(stopScript);
	}

	public TrackStack getTrackStack() {
		return (TrackStack) myContent;
	}

	/**
	 * For example, headDown true with firstLeg 1 gives stop_walk_head_down_left, and headDown
	 * false with firstLeg 0 gives stop_walk_right.
	 */
	public TrackScript createStopTrackScript() {
		String trackName = headDown ? (firstLeg == 1 ? STOP_WALK_HEAD_DOWN_LEFT
				: STOP_WALK_HEAD_DOWN_RIGHT) : (firstLeg == 1 ? STOP_WALK_LEFT
				: STOP_WALK_RIGHT);
		TrackAction stopAction = getTrackStack().selectTrack(trackName);
		return new TrackScript(stopAction);
	}

	public int getRole() {
		return myRole;
	}

	public static TrackSource createHorseSource(int role, TextureAtlas atlas) {
		// A missing atlas yields null instead of a source.
		if (atlas == null) return null;
		ArrayList<Animation> tracks = new ArrayList<Animation>();
		TrackInfo[] tracksInfo = null;
		if (role == ROLE_HORSE) {
			tracksInfo = HORSE_TRACKS_INFO;
		}
		else if (role == ROLE_COW) {
			tracksInfo = COW_TRACKS_INFO;
		}
		for (int j = 0; j < tracksInfo.length; j++) {
			TrackInfo trackInfo = tracksInfo[j];
			int nframes = trackInfo.nframes;
			Texture[] textures = new Texture[nframes];
			for (int i = 0; i < nframes; i++) {
				// Frame names are the track name, an underscore and the index formatted by
				// IntFormat, so each track's frames must exist in the atlas under that scheme.
				String frameName = trackInfo.name + "_" + IntFormat.format(i);
				textures[i] = atlas.getTexture(frameName);
			}
			Animation animation = new Animation(textures);
			animation.name = trackInfo.name;
			
			float scale = 1;
			// The density id comes from the first frame only, so every track needs at least one
			// frame; -1 keeps the scale at 1, otherwise the scale is the ratio of that density's
			// scale to density 1's.
			int dpiId = textures[0].getBaseTexture().dpiId; 
			if (dpiId != -1) {
				scale = LibFlags.getDpiScale(dpiId)/LibFlags.getDpiScale(1);
			}

			if (role == ROLE_HORSE) {
				// With a base scale of 1, the scale becomes 0.5, so pivotX = 57*0.5*0.5 = 14.25
				// and pivotY = 112*0.5*0.5 = 28.
				scale *= 0.5f;
				animation.setPivotX(57 * scale * 0.5f);
				animation.setPivotY(112 * scale * 0.5f);
				// This is a reference comparison, which matches only because the table entries are
				// built from the TURN constant itself; for the horse it shifts pivotX by
				// 22*0.5*0.5 = 5.5, giving 19.75.
				if (trackInfo.name == TURN) {
					animation.setPivotX(animation.getPivotX() + 22 * scale * 0.5f);
				}
			}
			else if (role == ROLE_COW) {
				// With a base scale of 1, the cow's pivot is 59*0.25 = 14.75 by 80*0.25 = 20, and
				// the turn track adds 8 to x and subtracts 0.5 from y.
				scale *= 0.25f;
				animation.setPivotX(59 * scale);
				animation.setPivotY(80 * scale);
				if (trackInfo.name == TURN) {
					animation.setPivotX(animation.getPivotX() + 32 * scale);
					animation.setPivotY(animation.getPivotY() - 2 * scale);
				}
			}

			tracks.add(animation);
		}

		// The tracks keep the table's order.
		Animation[] array = new Animation[tracks.size()];
		Animation[] tracksArray = tracks.toArray(array);
		return new TrackSource(tracksArray);
	}

	public static String getRoleName(int role) {
		// Any role other than ROLE_HORSE is named "cow".
		return role == ROLE_HORSE ? "horse" : "cow";
	}

	public static class TrackInfo {
		public String name;
		public int nframes;

		public TrackInfo(String name, int nframes) {
			this.name = name;
			this.nframes = nframes;
		}
	}
}
