/*
 * Picks a random poster sprite and fits it over the "stub" placeholder inside the "container"
 * child. The container is clipped to the stub's bounds and the stub is taken out. Colours for the
 * "snow", "body" and "container" children come from the stage model at distance 205, and are
 * redone on full or light stage changes.
 */
package yo.lib.yogl.streetscape;

import rs.lib.LibLog;
import rs.lib.display.DisplayObject;
import rs.lib.display.Rectangle;
import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

public class PosterPart extends LandscapePart {
	private Rectangle clipRect;
	private float stubHeight;
	private Sprite posterImage;

	public PosterPart (String name) {
		super(name);
		this.clipRect = new Rectangle();
	}

	@Override
	protected void doInit () {
		this.setDistance(205.0F);
	}

	@Override
	protected void doAttach () {
		// The random index is 0 to 9 and is incremented below, giving keys "Poster1" to
		// "Poster10"; debug mode always uses "Poster6".
		int posterIndex = (int)(Math.random() * 10.0D);
		if(LibLog.debugMode) posterIndex = 5;

		++posterIndex;
		String posterCode = "Poster" + posterIndex;
		SpriteSymbol container = (SpriteSymbol)getContentContainer().getChildByName("container");
		Sprite stubImage = (Sprite)container.getChildByName("stub");
		this.posterImage = (Sprite)this.buildDobForKey(posterCode);
		// If no poster sprite is built, the stub stays and refresh is skipped, so colours are not
		// applied until the next stage change.
		if(this.posterImage == null) return;
		
		// Scale the poster to cover the stub, then shift it by a random horizontal offset
		this.stubHeight = stubImage.getHeight();
		// Takes the larger of the height-fit and width-fit scales so the poster covers the stub.
		// For a 100×50 stub and a 200×200 poster, height gives 0.25, which is only 50 wide, so the
		// width scale 0.5 is used.
		float scaleFactor = this.stubHeight / this.posterImage.getHeight();
		if(stubImage.getWidth() > this.posterImage.getWidth() * scaleFactor) {
			scaleFactor = stubImage.getWidth() / this.posterImage.getWidth();
		}

		this.posterImage.setScaleX(scaleFactor);
		this.posterImage.setScaleY(scaleFactor);
		// The x offset is random in [-(posterWidth - stubWidth), 0], so the poster's left edge
		// never starts to the right of the stub. The next line centres it vertically.
		this.posterImage.setX((float)(-Math.random() * (this.posterImage.getWidth() - stubImage.getWidth())));
		this.posterImage.setY(stubImage.getHeight() / 2.0F - this.posterImage.getHeight() / 2.0F);
		container.setClipRect(this.clipRect);
		this.clipRect.x = 0.0F;
		this.clipRect.y = 0.0F;
		this.clipRect.width = stubImage.getWidth();
		this.clipRect.height = stubImage.getHeight();
		// Index 0 puts the poster beneath the container's other children.
		container.addChildAt(this.posterImage, 0);
		if(stubImage.parent != null) container.removeChild(stubImage);

		this.refresh();
	}

	@Override
	protected void doDetach () {
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if(delta.all) {
			this.refresh();
		} else if(delta.light) {
			this.applyColorTransforms();
		}

	}

	private void refresh () {
		this.applyColorTransforms();
	}

	private void applyColorTransforms () {
		DisplayObject snowContent = this.getContentContainer().getChildByName("snow");
		if(snowContent != null) {
			// requestColorTransform hands out an array that findColorTransform fills, and
			// applyColorTransform then applies it to the object.
			float[] snowColor = snowContent.requestColorTransform();
			this.stageModel.findColorTransform(snowColor, 205.0F, "snow");
			snowContent.applyColorTransform();
		}

		DisplayObject bodyContent = this.getContentContainer().getChildByName("body");
		float[] color = bodyContent.requestColorTransform();
		this.stageModel.findColorTransform(color, 205.0F);
		bodyContent.applyColorTransform();
		// The container holding the poster uses the "light" transform, unlike the body.
		DisplayObject glassContent = this.getContentContainer().getChildByName("container");
		color = glassContent.requestColorTransform();
		this.stageModel.findColorTransform(color, 205.0F, "light");
		glassContent.applyColorTransform();
	}
}
