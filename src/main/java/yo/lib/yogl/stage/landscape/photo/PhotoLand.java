/*
 * Loads a landscape photo with its depth, parallax and mask data, installs it as a rotated sprite
 * in the landscape's content container, and fades it in over a sky stub. Until a photo arrives,
 * the part stays in a 1024x768 sky mode with the horizon at the bottom edge. Preloading waits for
 * the manifest if needed and then runs a PhotoLoadTask; its finish callback builds the
 * PhotoSprite, sets size, horizon and vector scale, and fades in when attached. Parallax offset,
 * radius, quality and focus are pushed to the PhotoSprite from manifest values, and debug
 * overrides take precedence. A GL context restore drops the installed content and reloads, at once
 * if attached or on the next attach otherwise.
 */
package yo.lib.yogl.stage.landscape.photo;

import android.graphics.Bitmap;
import android.support.annotation.WorkerThread;

import rs.lib.color.ColorUtil;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.display.Vec2;
import rs.lib.display.Renderer;
import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;
import rs.lib.texture.Texture;
import rs.lib.task.ManifestWaitTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.task.TaskGroup;
import rs.lib.task.TimeoutTask;
import rs.lib.util.LibTimer;

import yo.lib.yogl.stage.landscape.DepthInfo;
import yo.lib.yogl.stage.landscape.LandPart;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeStubOfSky;
import yo.lib.yogl.stage.landscape.LandscapeView;
import yo.lib.yogl.stage.landscape.ParallaxInfo;
import yo.lib.yogl.stage.model.YoStageModelDelta;

public class PhotoLand extends LandPart {
    private static final String LOG_TAG = "PhotoLand";

    /**
     * Replaced in updateLight by the transform the content hands out, so the initial value only
     * matters until content exists.
     */
    private float[] colorTransform = ColorUtil.createTransform();
    /**
     * Amount by which content should be shifted to compensate for {@link Sprite#setRotation(float)}.
     */
    private Vec2 myRotationShift = new Vec2();
    /**
     * Multiplied into the light color transform; set to 0 when a fade starts and raised back to 1
     * by onFadeTick.
     */
    private float myContentAlpha = 1;
    /**
     * Scratch vector reused by updateLandscapeParallaxRadius to avoid allocating on each call.
     */
    private Vec2 myTempPoint = new Vec2();
    /**
     * The debug overrides use -1, NaN and null to mean that the manifest value applies.
     */
    private int myDebugParallaxQuality = -1;
    private float myDebugParallaxFocus = Float.NaN;
    private Vec2 myDebugParallaxRadius = null;
    /**
     * Set when the context is restored while detached, and consumed by doAttach.
     */
    private boolean myGlContextRestorePending = false;
    /**
     * The load in flight, or null once it has finished or been cancelled.
     */
    private PhotoLoadTask myPhotoLoadTask;
    private Texture myPhotoTexture;
    private Texture myDepthTexture;
    private Texture myParallaxTexture;
    private Sprite myContent;
    private Bitmap myMaskBitmap8;
    /**
     * Sky strip shown beneath the photo while it fades in.
     */
    private LandscapeStubOfSky myLandscapeStub;
    private boolean myIsParallaxEnabled;
    private PhotoSprite myPhotoSprite;
    /**
     * Non-null only while a fade-in is running.
     */
    private LibTimer myFadeInTimer;

    /**
     * Reloads right away when attached; otherwise it only sets the pending flag, so the reload
     * happens in doAttach.
     */
    private LibEventListener onGlContextRestored = new LibEventListener<LibEvent>() {
        public void onEvent(LibEvent event) {
            if (myIsAttached) {
                reloadContent();
            } else {
                myGlContextRestorePending = true;
            }
        }
    };

    public PhotoLand(String id) {
        super(id);
    }

    /**
     * If the manifest is loaded, the group holds just the photo load. Otherwise a started
     * ManifestWaitTask keeps the group open, and the one-shot manifest listener, possibly on a
     * worker thread, adds the photo load before finishing the wait task, so the group still holds
     * unfinished work at that moment. The whole group is wrapped in a TimeoutTask with a limit of
     * 2000.
     */
    @Override
    protected Task doCreatePreloadTask() {
        TaskGroup t = new TaskGroup();
        t.setName("PhotoLand.preloadTask");
        final PhotoLandscape landscape = (PhotoLandscape) myLandscape;
        if (landscape.isManifestLoaded()) {
            myPhotoLoadTask = createPhotoLoadTask();
            t.add(myPhotoLoadTask);
        } else {
            final ManifestWaitTask manifestWaitTask = new ManifestWaitTask();
            manifestWaitTask.start();
            t.add(manifestWaitTask);
            landscape.onManifestLoaded.addOnce(new LibEventListener<LibEvent>() {
                @Override
                @WorkerThread
                public void onEvent(LibEvent event) {
                    myPhotoLoadTask = createPhotoLoadTask();
                    t.add(myPhotoLoadTask);
                    manifestWaitTask.finish();
                }
            });
        }
        return new TimeoutTask(2000, t);
    }

    @Override
    protected void doDispose() {
        // Removes the listener added in doStart, guarded by has(), then cancels any load still
        // running.
        Renderer renderer = getYoStage().getRenderer();
        if (renderer.onContextRestored.has(onGlContextRestored)) {
            renderer.onContextRestored.remove(onGlContextRestored);
        }
        if (myPhotoLoadTask != null) {
            myPhotoLoadTask.cancel();
            myPhotoLoadTask = null;
        }
    }

    @Override
    protected void doInit() {
        super.doInit();
        // Shows sky only until a photo is installed.
        enterSkyMode();
    }

    @Override
    protected void doStart() {
        getYoStage().getRenderer().onContextRestored.add(onGlContextRestored);
    }

    @Override
    protected void doAttach() {
        // A pending context restore takes priority: reloadContent drops any content and starts a
        // new load, so re-adding the old content is skipped.
        super.doAttach();

        if (myGlContextRestorePending) {
            myGlContextRestorePending = false;
            reloadContent();
            return;
        }
        if (myContent != null) {
            // Light is refreshed because the stage light may have changed while detached.
            getContentContainer().addChild(myContent);
            updateLight();
        }
    }

    @Override
    protected void doDetach() {
        // Detaching releases the photo, its textures and the mask entirely, so afterwards doAttach
        // only reinstalls content delivered by a load that finished while detached.
        if (myContent != null) {
            detachContent();
        }
        super.doDetach();
    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        // Color and alpha depend only on the light model, so other deltas are ignored.
        if (delta.all || delta.light) {
            updateLight();
        }
    }

    /**
     * The offset is the view's parallax vector scaled by the vector scale m and by the factor for
     * this part's distance, with y negated; for example m=2, v=(0.1,0.2) and factor 0.5 give an
     * offset of (0.1,-0.2). The radius gets the same scaling without the flip. Both become zero
     * unless the stage and this part have parallax enabled.
     */
    @Override
    protected void doReflectParallax() {
        if (myContent == null) {
            return;
        }
        LandscapeView landscapeView = getLandscapeView();
        Vec2 radiusVector = landscapeView.getLandParallaxRadiusVector();
        boolean isParallaxEnabled = getYoStage().isParallaxEnabled() && myIsParallaxEnabled;
        if (isParallaxEnabled) {
            float m = getVectorScale();
            Vec2 v = landscapeView.getLandParallaxVector();
            float factor = landscapeView.findParallaxFactorAtDistance(myParallaxDistance);
            float vx = 0;
            float vy = 0;
            if (v != null) {
                vx = m * v.x * factor;
                vy = -m * v.y * factor;
            }
            myPhotoSprite.setParallaxOffset(vx, vy);
            float rx = radiusVector.x * m * factor;
            float ry = radiusVector.y * m * factor;
            myPhotoSprite.setParallaxRadius(rx, ry);
        } else {
            myPhotoSprite.setParallaxRadius(0, 0);
            myPhotoSprite.setParallaxOffset(0, 0);
        }
    }

    /**
     * Order matters: old content goes first, then sky mode is reapplied to the landscape, then the
     * old task is cancelled and a fresh one is started directly, outside any preload group.
     */
    private void reloadContent() {
        if (myContent != null) {
            detachContent();
        }
        enterSkyMode();
        myLandscape.invalidate();
        myLandscape.apply();

        PhotoLoadTask task = myPhotoLoadTask;
        if (task != null) {
            task.cancel();
        }
        myPhotoLoadTask = createPhotoLoadTask();
        myPhotoLoadTask.start();
    }

    /**
     * Precondition: content is installed. Stops the fade, removes the stub, then disposes the
     * sprite and every texture and recycles the mask, leaving all of them null.
     */
    private void detachContent() {
        if (myContent == null) {
            throw new IllegalStateException("myContent is null");
        }
        if (myFadeInTimer != null) {
            myFadeInTimer.stop();
            myFadeInTimer.onTick.remove(this.onFadeTick);
            myFadeInTimer = null;
        }

        if (myLandscapeStub != null) {
            detachLandscapeStub();
        }

        getContentContainer().removeChild(myContent);
        myContent.dispose();
        myContent = null;
        if (myPhotoTexture != null) {
            myPhotoTexture.dispose();
            myPhotoTexture = null;
        }
        if (myMaskBitmap8 != null) {
            myMaskBitmap8.recycle();
            myMaskBitmap8 = null;
        }

        if (myDepthTexture != null) {
            myDepthTexture.dispose();
            myDepthTexture = null;
        }

        if (myParallaxTexture != null) {
            myParallaxTexture.dispose();
            myParallaxTexture = null;
        }
    }

    /**
     * Precondition: a stub exists. Used both by fade completion and by detachContent.
     */
    private void detachLandscapeStub() {
        if (myLandscapeStub == null) {
            throw new IllegalStateException("myLandscapeStub is null");
        }
        getContentContainer().removeChild(myLandscapeStub);
        myLandscapeStub.dispose();
        myLandscapeStub = null;
    }

    public void fadeIn() {
        // When animation is skipped, the photo shows at full alpha at once and no timer or stub is
        // created.
        if (myLandscape.stage.animation.isSkipped()) {
            if (myLandscapeStub != null) {
                detachLandscapeStub();
            }
            myContentAlpha = 1;
            updateLight();
            return;
        }
        myContentAlpha = 0;
        updateLight();
        // Timer ticks every 16 and drives onFadeTick.
        myFadeInTimer = new LibTimer(16);
        myFadeInTimer.onTick.add(this.onFadeTick);
        myFadeInTimer.start();
        // The stub is inserted at index 0, behind the photo. Its top sits one vector-scale unit
        // above the horizon, and it reaches the bottom; for example height 768, horizon 500 and
        // scale 2 give y=498 and height 268.
        myLandscapeStub = new LandscapeStubOfSky(myLandscape);
        myLandscapeStub.setY(getSkyHorizonLevel() - getVectorScale() * 1);
        myLandscapeStub.setWidth(getWidth());
        myLandscapeStub.setHeight(getHeight() - getSkyHorizonLevel());
        getContentContainer().addChildAt(myLandscapeStub, 0);
    }

    /**
     * Wires the start listener and the finish callback; the caller must start the task or add it
     * to a group.
     */
    private PhotoLoadTask createPhotoLoadTask() {
        LandscapeInfo landscapeInfo = getLandscape().info;
        PhotoLandscape landscape = (PhotoLandscape) getLandscape();
        PhotoLoadTask task = new PhotoLoadTask(landscape, landscapeInfo);
        task.onStartSignal.add(onPhotoLoadStart);
        task.onFinishCallback = onPhotoLoadFinish;
        return task;
    }

    private LibEventListener onFadeTick = new LibEventListener<LibEvent>() {
        @Override
        public void onEvent(LibEvent event) {
            // Alpha grows by the elapsed delta over 600, so a delta of 16 adds about 0.027 and the
            // fade takes about 38 such ticks. On passing 1 it clamps, stops and releases the
            // timer, and removes the stub.
            myContentAlpha += (float) myFadeInTimer.getDelta() / 600f;
            if (myContentAlpha > 1) {
                myContentAlpha = 1;
                myFadeInTimer.stop();
                myFadeInTimer.onTick.remove(this);
                myFadeInTimer = null;
                if (myLandscapeStub != null) {
                    detachLandscapeStub();
                }
            }
            updateLight();
        }
    };

    /**
     * Combines the ambient light color with myContentAlpha in the content's color transform; does
     * nothing before content is installed.
     */
    private void updateLight() {
        if (myContent == null) {
            return;
        }
        int ambientLightColor = stageModel.light.getAmbientLightColor();
        colorTransform = myContent.requestColorTransform();
        ColorUtil.setColorAndAlpha(colorTransform, ambientLightColor, myContentAlpha);
        myContent.applyColorTransform();
    }

    private void enterSkyMode() {
        // Placeholder size; with the horizon at the full height, the whole area counts as sky.
        setSize(1024, 768);
        setSkyHorizonLevel(getHeight());
        getLandscapeView().setWantSky(true);
        apply();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
    }

    private Task.OnFinishCallback onPhotoLoadFinish = new Task.OnFinishCallback() {

        @Override
        public void onFinish(TaskEvent loadEvent) {
            // Unhooks and clears the task before anything else, so the field is free for a later
            // load even if this one failed.
            myPhotoLoadTask.onStartSignal.remove(onPhotoLoadStart);
            myPhotoLoadTask.onFinishCallback = null;
            PhotoLoadTask task = myPhotoLoadTask;
            myPhotoLoadTask = null;

            // A failed or cancelled load leaves sky mode in place.
            if (!task.isSuccess()) {
                return;
            }

            myPhotoTexture = task.getTexture();
            myMaskBitmap8 = task.getMaskBitmap8();
            // The SpriteSymbol serves as a container, so rotation is applied to it rather than to
            // the PhotoSprite.
            SpriteSymbol spriteSymbol = new SpriteSymbol();
            spriteSymbol.name = "land.content";
            Sprite content = spriteSymbol;
            myContent = content;
            myDepthTexture = task.getDepthTexture();
            myParallaxTexture = task.getParallaxTexture();
            LandscapeInfo info = getLandscape().info;
            DepthInfo depthInfo = info.getManifest().getDepthInfo();
            PhotoSprite photoSprite = new PhotoSprite(getYoStage().getRenderer(), stageModel, depthInfo, myPhotoTexture, myDepthTexture, myParallaxTexture);

            myPhotoSprite = photoSprite;
            // Quality, focus and radius are applied before the sprite is added, so the first frame
            // uses them.
            int quality = findQuality();
            myPhotoSprite.setParallaxQuality(quality);
            updateFocus();
            updateLandscapeParallaxRadius();
            content.addChild(photoSprite);

            int rotation = info.getManifest().getRotation();
            // Only multiples of 90 are accepted; 360 is treated like 0, and other values such as
            // -90 pass the modulus check but reach the final else.
            if ((rotation % 90) != 0) {
                throw new RuntimeException("Rotation must be a multiple of 90, rotation=" + rotation);
            }
            if (rotation == 0) {
                myRotationShift.x = myRotationShift.y = 0;
            }
            else if (rotation == 90) {
                // At 90 degrees the content is shifted right by the texture height; at 180 by both
                // width and height; at 270 down by the width.
                myRotationShift.x = myPhotoTexture.getHeight();
                myRotationShift.y = 0;
            }
            else if (rotation == 180) {
                myRotationShift.x = myPhotoTexture.getWidth();
                myRotationShift.y = myPhotoTexture.getHeight();
            }
            else if (rotation == 270) {
                myRotationShift.x = 0;
                myRotationShift.y = myPhotoTexture.getWidth();
            }
            else if (rotation == 360) {
                myRotationShift.x = myRotationShift.y = 0;
            }
            else {
                throw new RuntimeException("Unexpected rotation value=" + rotation);
            }
            // Degrees to radians; 90 gives about 1.571.
            float rotationRadians = (float) (rotation * Math.PI / 180);
            myContent.setRotation(rotationRadians);

            // The part takes the texture size, and the manifest horizon is scaled by the load
            // scale; for example a horizon of 400 with scale 0.5 gives 200.
            setSize(myPhotoTexture.getWidth(), myPhotoTexture.getHeight());
            float scale = task.scale;
            setSkyHorizonLevel((int) (info.getManifest().getHorizonLevel() * scale));

            LandscapeView landscapeView = getLandscapeView();
            landscapeView.setVectorScale(scale);
            landscapeView.setWantSky(info.getManifest().wantSky());

            // When detached, the content stays out of the container until doAttach adds it.
            if (myIsAttached) {
                getContentContainer().addChild(myContent);
                myLandscape.invalidate();
                getYoStage().invalidate();
            }
            // The view is marked ready even when detached, but the fade runs only for an attached
            // part.
            landscapeView.setReadyToTransform(true);
            if (!myIsAttached) {
                return;
            }
            fadeIn();
        }
    };

    /**
     * Forwards the load start to the landscape so it can track the content task.
     */
    private LibEventListener onPhotoLoadStart = new LibEventListener<LibEvent>() {
        @Override
        public void onEvent(LibEvent event) {
            Task task = ((TaskEvent) event).getTask();
            myLandscape.contentLoadTaskStart(task);
        }
    };

    /**
     * Returns null when the manifest has no parallax data; every caller checks for it.
     */
    private ParallaxInfo getParallaxInfo() {
        return myLandscape.info.getManifest().getParallaxInfo();
    }

    /**
     * Passing -1 returns to the manifest quality.
     */
    public void setDebugParallaxQuality(int debugParallaxQuality) {
        if (myDebugParallaxQuality == debugParallaxQuality) {
            return;
        }

        myDebugParallaxQuality = debugParallaxQuality;
        updateParallaxQuality();
    }

    /**
     * Passing NaN returns to the manifest focus; because NaN never equals NaN, repeating NaN still
     * reruns updateFocus.
     */
    public void setDebugParallaxFocus(float debugParallaxFocus) {
        if (myDebugParallaxFocus == debugParallaxFocus) {
            return;
        }
        myDebugParallaxFocus = debugParallaxFocus;
        updateFocus();
    }

    private void updateParallaxQuality() {
        if (myPhotoSprite == null) {
            return;
        }
        int quality = findQuality();
        myPhotoSprite.setParallaxQuality(quality);
    }

    private void updateFocus() {
        if (myPhotoSprite == null) {
            return;
        }
        float f = findFocus();
        // A NaN focus, whether from the manifest or elsewhere, is sent as 0.
        if (Float.isNaN(f)) {
            f = 0;
        }
        myPhotoSprite.setParallaxFocus(f);
    }

    /**
     * Manifest quality or -1 when there is none; a debug value other than -1 overrides either.
     */
    private int findQuality() {
        ParallaxInfo parallaxInfo = getParallaxInfo();
        int q = -1;
        if (parallaxInfo != null) {
            q = parallaxInfo.getQuality();
        }
        if (myDebugParallaxQuality != -1) {
            q = myDebugParallaxQuality;
        }
        return q;
    }

    /**
     * Manifest focus or 0 when there is none; a non-NaN debug value overrides either.
     */
    private float findFocus() {
        ParallaxInfo parallaxInfo = getParallaxInfo();
        float f = 0;
        if (parallaxInfo != null) {
            f = parallaxInfo.getFocus();
        }
        if (!Float.isNaN(myDebugParallaxFocus)) {
            f = myDebugParallaxFocus;
        }
        return f;
    }

    /**
     * Computes the radius into the scratch vector, hands it to the view, then reapplies parallax
     * so the sprite picks it up.
     */
    private void updateLandscapeParallaxRadius() {
        Vec2 temp = myTempPoint;
        findLandscapeParallaxRadiusVector(temp);
        getLandscapeView().setLandParallaxRadiusVector(temp.x, temp.y);
        doReflectParallax();
    }

    /**
     * The base radius is 5% of the texture width in unscaled units; for example width 2048 and
     * scale 2 give 51.2, and a factor of (1,0.5) gives (51.2,25.6). Without a sprite, out is left
     * unchanged.
     */
    private void findLandscapeParallaxRadiusVector(Vec2 out) {
        if (myPhotoSprite == null) {
            return;
        }
        float scale = getVectorScale();
        float baseRadius = (float) myPhotoTexture.getWidth() / scale * 0.05f;
        float x = 0;
        float y = 0;
        ParallaxInfo info = getParallaxInfo();
        if (info != null) {
            Vec2 radiusFactor = info.getRadiusFactor();
            x = baseRadius * radiusFactor.x;
            y = baseRadius * radiusFactor.y;
        }
        if (myDebugParallaxRadius != null) {
            x = baseRadius * myDebugParallaxRadius.x;
            y = baseRadius * myDebugParallaxRadius.y;
        }
        out.x = x;
        out.y = y;
    }

    /**
     * A change reapplies parallax at once; setting the same value again does nothing.
     */
    public void setParallaxEnabled(boolean isParallaxEnabled) {
        if (myIsParallaxEnabled == isParallaxEnabled) {
            return;
        }
        myIsParallaxEnabled = isParallaxEnabled;
        doReflectParallax();
    }

    /**
     * Copies the components into its own vector, so later changes to the caller's object have no
     * effect; null clears the override.
     */
    public void setDebugParallaxRadius(Vec2 radius) {
        if (radius == null) {
            myDebugParallaxRadius = null;
        }
        else {
            if (myDebugParallaxRadius == null) {
                myDebugParallaxRadius = new Vec2();
            }
            myDebugParallaxRadius.x = radius.x;
            myDebugParallaxRadius.y = radius.y;
        }
        updateLandscapeParallaxRadius();
    }

    public PhotoSprite getPhotoSprite() {
        return myPhotoSprite;
    }

    public Bitmap getMaskBitmap8() {
        return myMaskBitmap8;
    }

    public boolean haveParallaxTexture() {
        return myParallaxTexture != null;
    }

    /**
     * True from a successful load until detachContent runs.
     */
    public boolean isContentInstalled() {
        return myContent != null;
    }
}
