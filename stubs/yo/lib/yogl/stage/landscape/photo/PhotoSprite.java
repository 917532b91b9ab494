// Stand-in for the photo landscape's GL shader sprite (not part of this build): the shader shifts
// the photo's pixels by its depth and parallax maps. It keeps the shader's inputs and draws
// nothing. Its space is the photo texture's pixels.
package yo.lib.yogl.stage.landscape.photo;

import rs.lib.display.DisplayObject;
import rs.lib.display.Renderer;
import rs.lib.display.Vec2;
import rs.lib.texture.Texture;
import yo.lib.yogl.stage.landscape.DepthInfo;
import yo.lib.yogl.stage.model.YoStageModel;

public class PhotoSprite extends DisplayObject {
    public final Texture photo;
    public final Texture depth;
    public final Texture parallax;
    public int parallaxQuality = -1;
    public float parallaxFocus;
    public final Vec2 parallaxOffset = new Vec2();
    public final Vec2 parallaxRadius = new Vec2();

    public PhotoSprite(Renderer renderer, YoStageModel model, DepthInfo depthInfo, Texture photo, Texture depth, Texture parallax) {
        this.photo = photo;
        this.depth = depth;
        this.parallax = parallax;
        name = "photo";
        setWidth(photo.getWidth());
        setHeight(photo.getHeight());
    }

    public void setParallaxQuality(int quality) {
        parallaxQuality = quality;
    }

    public void setParallaxFocus(float focus) {
        parallaxFocus = focus;
    }

    public void setParallaxOffset(float x, float y) {
        parallaxOffset.set(x, y);
    }

    public void setParallaxRadius(float x, float y) {
        parallaxRadius.set(x, y);
    }
}
