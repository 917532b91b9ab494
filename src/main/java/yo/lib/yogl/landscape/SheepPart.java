/*
 * Shows a flock of sheep grazing inside a polygon on the landscape while this part is attached,
 * except in winter. doStart builds a projector sized by the vector scale. doAttach relies on that
 * projector: it picks one of two outlines, creates the flock with a factory whose sheep share that
 * projector, and fills it with a random number of sheep. doDetach disposes the flock and clears
 * the field so a later attach can build a fresh one.
 */
package yo.lib.yogl.landscape;

import rs.lib.LibLog;
import rs.lib.Projector;
import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;
import rs.lib.geom.Polygon;
import rs.lib.util.LibAssert;
import rs.lib.util.RandomUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.yogl.effects.sheep.Sheep;
import yo.lib.yogl.effects.sheep.SheepArea;
import yo.lib.yogl.effects.sheep.SheepFlock;
import yo.lib.yogl.stage.landscape.LandscapePart;

public class SheepPart extends LandscapePart {
/**
 * Flat x,y pairs giving five vertices; altArea gives three. On each attach one of the two arrays
 * becomes the flock's outline.
 */
private static final double[] mainArea = new double[]{619.2, 910.2, 570.5, 934.65, 438.7, 915.2, 552.7, 884.7, 609.7, 875.2};
private static final double[] altArea = new double[]{632.0, 859.5, 436.9, 908.25, 313.75, 872.0};
private SheepFlock flock;
private Projector projector;
	
	public SheepPart() {
		super("sheep");
	}
	
	protected void doStart () {
		float scale = getVectorScale();
		projector = new Projector();
		projector.setup(868.0f * scale, 600.0f * scale, 910.0f * scale, 400.0f * scale);
		projector.setDepth(400.0f * scale);
		projector.setClipping(false);
	}
	
	protected void doAttach() {
		// A flock left over from an earlier attach is logged and kept, not replaced; only doDetach
		// clears it.
		if(this.flock != null) {
			LibLog.logError("myFlock is not null");
			return;
		}
		// In winter no flock is built, so flock stays null and doDetach returns early.
		if(LibAssert.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER)) return;
		double[] array = mainArea;
		// About one attach in five uses the three-point alternative outline instead.
		if (Math.random() < 0.2) array = altArea;
		Polygon path = new Polygon(array);
		SheepArea area = new SheepArea();
		area.outline = path;
		
		SpriteSymbol container = getContentContainer();
		
		flock = new SheepFlock(myLandscape, container, area);
		flock.actorFactory = new SheepActorFactory();
		flock.projector = projector;
		flock.vectorScale = getVectorScale();
		// The count comes from RandomUtil.range(15, 25) and is passed to saturate to fill the
		// flock.
		int sheepCount = RandomUtil.range(15, 25);

		flock.saturate(sheepCount);
	}
	
	/**
	 * Called by the flock for each new sheep; each one gets its own "SheepShape" display object
	 * and the part's shared projector.
	 */
	private class SheepActorFactory implements SheepFlock.ActorFactory {
		SheepActorFactory() {
		}

		public Sheep create() {
			DisplayObject shadow = SheepPart.this.buildDobForKey("SheepShape");
			((Sprite)shadow).filtering = 1;
			Sheep sheep = new Sheep(flock, SheepPart.this.getLandscapeView(), shadow);
			sheep.setScale(1.0f);
			sheep.setProjector(projector);
			return sheep;
		}
	}

	protected void doDetach() {
		if(flock == null) return;
		flock.dispose();
		// Clearing the field lets the guard in doAttach pass on the next attach.
		flock = null;
	}
	
	
	protected void doReflectParallax() {
		super.doReflectParallax();
	}
}
