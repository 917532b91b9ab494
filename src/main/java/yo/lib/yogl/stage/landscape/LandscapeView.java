/*
 * Places the land and sky of a landscape in the viewport and manages its zoom and pan transform,
 * the tick-driven animation of that transform, and parallax shifts. doLayout picks the user
 * transform if one exists, else the default from layoutDefaultTransform, then positions the land
 * part, sizes the sky model and the landscape, and pushes parallax down the part tree. Zoom, pan
 * and assign calls all edit the lazily created user transform, clamp it with fitPan and apply it
 * through reflectTransform. animateTransform instead subscribes onStageTick to the stage ticker
 * until the phase reaches 1. Sun shine-through is estimated by testing sample points against the
 * sky line.
 */
package yo.lib.yogl.stage.landscape;

import android.animation.TimeInterpolator;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import rs.lib.LibFlags;
import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.event.Signal;
import rs.lib.display.Size2;
import rs.lib.display.SpriteSymbol;
import rs.lib.display.Vec2;
import rs.lib.yogl.display.PointTransform;
import rs.lib.yogl.geometry.YoglGeometry;

import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;
import yo.lib.yogl.stage.model.YoStageModel;
import yo.lib.yogl.stage.sky.ClassicSkyPart;
import yo.lib.yogl.stage.sky.model.SkyModel;

public class LandscapeView extends LandscapePart {
    private PrecipiBoxPart myPrecipiPart;
    private SunGlowBoxPart mySunGlowPart;
    protected ClassicSkyPart mySkyPart;
    protected LandPart myLandPart;
    /**
     * Advances the phase by deltaMs times the speed, so the default speed of 0.001 runs a
     * transform over 1000 ms. Once the phase passes 1 the listener is unsubscribed and the phase
     * is clamped to 1, so the last frame lands exactly on the end transform. The result is written
     * into the user transform without fitPan.
     */
    private LibEventListener onStageTick = new LibEventListener<LibEvent>() {
        @Override
        public void onEvent(LibEvent e) {
            if (myIsDisposed) return;
            long elapsed = getStageModel().ticker.deltaMs;

            float f = myTransformAnimationPhase + elapsed * myTransformAnimationSpeed;
            if (f > 1) {
                finishTransformAnimation();
                f = 1;
            }
            myTransformAnimationPhase = f;

            // The eased value blends start and end: with start scale 1, end scale 2 and an eased
            // value of 0.25, the scale becomes 1.25.
            f = myTransformInterpolator.getInterpolation(f);
            LandscapeTransform lt = requestUserTransform();
            lt.scale = myStartAnimationTransform.scale + (myEndAnimationTransform.scale - myStartAnimationTransform.scale) * f;
            lt.pan.x = myStartAnimationTransform.pan.x + (myEndAnimationTransform.pan.x - myStartAnimationTransform.pan.x) * f;
            lt.pan.y = myStartAnimationTransform.pan.y + (myEndAnimationTransform.pan.y - myStartAnimationTransform.pan.y) * f;

            reflectTransform();
        }
    };
    /**
     * Dispatched with a null event after every reflectParallax call on this view.
     */
    public Signal<LibEvent> onParallaxChange = new Signal<>();
    private SkyLine mySkyLine = null;
    private boolean myWantSky = true;
    /**
     * 1 is portrait and 2 is landscape; the initial 0 makes the first doLayout always take the
     * orientation-change branch.
     */
    private int myOrientation = 0;
    /**
     * Multiplier from manifest units (pivots, undisclosed size, horizon level, parallax radii) to
     * unscaled land pixels.
     */
    protected float myVectorScale = 4 / 3f;
    private float myPixelsPerMeter = 1;
    /**
     * Largest parallax offset in manifest units per axis; times the vector scale and the land
     * scale, it gives the pixel margin kept on each side.
     */
    private Vec2 myLandParallaxRadiusVector = new Vec2(40, 10);
    /**
     * One object reused by layoutDefaultTransform, which rewrites it in place on every layout.
     */
    private LandscapeTransform myDefaultTransform = new LandscapeTransform();
    /**
     * Null means the default transform is in effect. requestUserTransform creates it as a copy of
     * the default, and an orientation change resets it.
     */
    private LandscapeTransform myUserTransform = null;
    private LandscapeTransform myStartAnimationTransform = new LandscapeTransform();
    private LandscapeTransform myEndAnimationTransform = new LandscapeTransform();
    private TimeInterpolator myTransformInterpolator = new AccelerateDecelerateInterpolator();
    private boolean myIsTransformAnimating = false;
    private float myTransformAnimationPhase = 0;
    /**
     * Phase units per millisecond.
     */
    private float myTransformAnimationSpeed = 0.001f;
    private boolean myIsReadyToTransform = true;
    private boolean myOwnParallaxAnimation = false;
    private Vec2 myLandParallaxVector;
    private float myParallaxFocalLength = 1;
    private float myParallaxDistanceToLand = 500;
    /**
     * Shared result of projectShiftAtDistance, overwritten on every call, so callers must read or
     * copy it before the next call.
     */
    private Vec2 myParallaxProjectResult = new Vec2();

    public LandscapeView(Landscape landscape) {
        setLandscape(landscape);
        myView = this;
    }

    @Override
    protected void doDispose() {
        // Cancelling removes onStageTick from the ticker before the part is torn down.
        if (myIsTransformAnimating) {
            cancelTransformAnimation();
        }
        super.doDispose();
    }

    public boolean isDisposed() {
        return myLandscape.isDisposed();
    }

    @Override
    protected void doAttachDob() {
        SpriteSymbol container = new SpriteSymbol();
        container.name = "landscape.view";
        myDob = container;
        myContentContainer = container;
        // The container is attached to the parent's content container and laid out at once;
        // doDetach reverses this.
        myParent.getContentContainer().addChild(container);
        layout();
    }

    @Override
    protected void doAfterAttach() {
        mySunGlowPart = new SunGlowBoxPart();
        add(mySunGlowPart);
        myPrecipiPart = new PrecipiBoxPart();
        add(myPrecipiPart);
    }

    @Override
    protected void doDetach() {
        myParent.getContentContainer().removeChild(myContentContainer);
        myContentContainer = null;
        myDob = null;
    }

    @Override
    protected void doLayout() {
        int viewportWidth = myLandscape.getViewportWidth();
        int viewportHeight = myLandscape.getViewportHeight();
        // Layout waits until the content is visible, a host exists and both viewport sizes are
        // known (-1 means unknown).
        if (!myLandscape.isContentVisible() || myLandscape.getHost() == null || viewportWidth == -1 || viewportHeight == -1) return;

        SkyModel sm = getStageModel().getSkyModel();
        // The sky scale follows screen density: at dpi 320 it is 320 / 160 * 0.8 = 1.6.
        sm.setScale(LibFlags.dpi / 160f * 0.8f);
        LandPart landPart = getLand();
        int landWidth = landPart.getWidth();
        int landHeight = landPart.getHeight();
        int horizonLevel = landPart.getSkyHorizonLevel();

        YoStageModel model = getStageModel();

        // 1 - portrait, 2 - landscape
        int orientation = viewportWidth < viewportHeight ? 1 : 2;

        // On an orientation change, a running animation is cancelled and the user transform is
        // dropped. It is then reloaded from a copy of the transform saved for the new orientation,
        // unless appRole is 4, so later edits don't touch the saved one.
        if (myOrientation != orientation) {
            if (myIsTransformAnimating) {
                cancelTransformAnimation();
            }
            myUserTransform = null;
            if (model.appRole != 4) {
                LandscapeTransform t = myLandscape.info.getOrientationInfo(orientation).transform;
                if (t != null) {
                    myUserTransform = new LandscapeTransform(t);
                }
            }
            myOrientation = orientation;
        }

        // The default is recomputed even when a user transform overrides it, because
        // requestUserTransform later copies from it.
        LandscapeTransform t = myView.layoutDefaultTransform(orientation);
        LandscapeTransform t0 = myUserTransform != null ? myUserTransform : t;

        float scaledLandWidth = landWidth * t0.scale;
        int landscapeWidth = (int) scaledLandWidth;
        float scaledLandHeight = landHeight * t0.scale;
        int landscapeHeight = (int) scaledLandHeight;

        landPart.setScale(t0.scale);
        // The land is centred horizontally and aligned to the viewport bottom, then offset by pan.
        // For example, a 1080 px viewport and a 1000 px land at scale 1.5 give x = 540 - 750 +
        // pan.x = -210 + pan.x.
        landPart.setX((int) (viewportWidth / 2f - scaledLandWidth / 2f + t0.pan.x));
        landPart.setY((int) (viewportHeight - scaledLandHeight + t0.pan.y));
        landPart.setFullHeight(landscapeHeight);

        if (myView.wantSky()) {
            layoutSky();
            // With a sky, the height becomes the scaled land height minus the scaled horizon level
            // plus the sky model height times its scale, e.g. 1200 - 450 + 400 * 1.6 = 1390.
            landscapeHeight = (int) (scaledLandHeight - (horizonLevel != -1 ? (int) (horizonLevel * t0.scale) : horizonLevel) + sm.getHeight() * sm.getScale());
        }

        if (myLandscape.getWidth() != landscapeWidth || myLandscape.getHeight() != landscapeHeight) {
            myLandscape.setSize(landscapeWidth, landscapeHeight);
        }

        // Parallax is reapplied only after the land has its new position and scale.
        deepReflectParallax(this);
    }

    @Override
    protected void doReflectParallax() {
        // provide x,y for view symbol
        if (myLandscape.getLand() == null) return;

        // The view's own offset is the parallax shift at the land's distance, converted to screen
        // pixels by the land scale.
        float landDistance = requestDobParallaxDistance();
        float scale = myLandscape.getLand().getScale();

        Vec2 shift = projectShiftAtDistance(landDistance, 1);
        shift.x *= scale;
        shift.y *= scale;

        getDob().setX(shift.x);
        getDob().setY(shift.y);
    }

    /**
     * The sky reaches down to the horizon on screen: the horizon level times the land scale plus
     * the land's y. With parallax on, it grows by the scaled y parallax radius, and photo
     * landscapes also move it up by that amount. A height of zero or less leaves the sky model
     * unchanged. Sizes are divided by the sky scale because the model works in unscaled units.
     */
    void layoutSky() {
        SkyModel sm = getStageModel().getSkyModel();
        LandPart land = myView.getLand();
        float landScale = land.getScale();
        float skyHeight = land.getSkyHorizonLevel() * landScale;
        float skyWidth = myLandscape.getViewportWidth();
        skyHeight = (int) (skyHeight + land.getY());

        float skyScaledParallaxRadius = myView.getLandParallaxRadiusVector().y * myView.getVectorScale() * landScale;
        // parallax layout
        int skySy = 0;
        if (getYoStage().isParallaxEnabled()) {
            if (myLandscape instanceof PhotoLandscape) {
                skySy = (int) (skySy - skyScaledParallaxRadius);
            }
            skyHeight += skyScaledParallaxRadius;
        }
        if (skyHeight <= 0) {
            return;
        }
        float skyScale = sm.getScale();
        sm.setSize(skyWidth / skyScale, skyHeight / skyScale);

        // The shorter viewport side sets the sun azimuth width, so it is the same in both
        // orientations.
        float azimuthWidth = Math.min(myLandscape.getViewportWidth(), myLandscape.getViewportHeight());
        sm.setSunAzimuthWidth(azimuthWidth / skyScale);
        sm.setLocation(0, skySy);
        sm.apply();
    }

    @Override
    public YoStage getYoStage() {
        return getLandscape().getYoStage();
    }

    public float getWidth() {
        return getLandscape().getWidth();
    }

    public float getHeight() {
        return getLandscape().getHeight();
    }

    public void setVectorScale(float scale) {
        myVectorScale = scale;
    }

    @Override
    public float getVectorScale() {
        return myVectorScale;
    }

    public void addSkyPart(ClassicSkyPart sky) {
        mySkyPart = sky;
        add(sky);
    }

    public ClassicSkyPart getSkyPart() {
        return mySkyPart;
    }

    public void addLandPart(LandPart land) {
        myLandPart = land;
        add(land);
    }

    public LandPart getLand() {
        return myLandPart;
    }

    public float getPixelsPerMeter() {
        return myPixelsPerMeter;
    }

    public void setPixelsPerMeter(float pixelsPerMeter) {
        myPixelsPerMeter = pixelsPerMeter;
    }

    public void setWantSky(boolean wantSky) {
        if (myWantSky == wantSky) return;
        myWantSky = wantSky;
        myLandscape.invalidate();
    }

    public boolean wantSky() {
        return myWantSky;
    }

    public SkyLine getSkyLine() {
        return mySkyLine;
    }

    public void setSkyLine(SkyLine skyLine) {
        mySkyLine = skyLine;
    }

    /**
     * Without a sky the land covers the viewport: for a 1080x1920 viewport and a 1000x1000 land,
     * the scale is max(1.08, 1.92) = 1.92 and pan is zero.
     */
    public LandscapeTransform layoutDefaultTransform(int orientation) {
        LandscapeTransform t = myDefaultTransform;
        LandPart land = getLand();
        int landWidth = land.getWidth();
        int landHeight = land.getHeight();
        if (!myView.wantSky()) {
            t.scale = Math.max(myLandscape.getViewportWidth() / (float) landWidth, myLandscape.getViewportHeight() / (float) landHeight);
            t.pan.x = 0;
            t.pan.y = 0;
            return t;
        }

        float vectorScale = myView.getVectorScale();

        LandscapeManifest.OrientationInfo oi = myLandscape.info.getManifest().getOrientationInfo(orientation);
        // The base scale fits the stage width to the land. With parallax, both x margins are
        // removed first: a 2000 px land with radius 40 * 4/3 gives 2000 - 106.7, and a 1080 px
        // stage then gives a scale of about 0.570.
        t.scale = (float) myLandscape.stage.getWidth() / (float) landWidth;

        if (getYoStage().isParallaxEnabled()) {
            t.scale = (float) myLandscape.stage.getWidth() / ((float) landWidth - myLandParallaxRadiusVector.x * myView.getVectorScale() * 2);
        }
        // With an undisclosed size, the content width is fitted to the viewport and its height to
        // the area above the HUD disclosure line. The smaller scale wins, and the result is then
        // raised to at least the parallax-adjusted width fit.
        if (oi == null || oi.getUndisclosedSize() == null || myLandscape.getContentTask().getError() != null) {
            // use default scale
        } else {
            Size2 contentSize = oi.getUndisclosedSize();
            int bottomHeight = myLandscape.getViewportHeight() - getYoStage().getHudDisclosureY();
            t.scale = (float) myLandscape.getViewportWidth() / (contentSize.width * vectorScale);
            float sy = bottomHeight / (contentSize.height * vectorScale);
            // vertical fit
            if (t.scale > sy) {
                t.scale = sy;
            }
            float minWidthScale = (float) myLandscape.getViewportWidth() / ((float) landWidth - myLandParallaxRadiusVector.x * myView.getVectorScale() * 2);
            if (t.scale < minWidthScale) {
                t.scale = minWidthScale;
            }
        }
        // Pan moves the pivot to the horizontal centre and to the bottom edge. For example, land
        // width 1000, pivot.x 300 and vector scale 4/3 give (500 - 400) * scale. Note that
        // landWidth / 2 is integer division.
        if (oi != null) {
            t.pan.x = (int) ((landWidth / 2 - oi.getPivot().x * vectorScale) * t.scale);
        }
        if (oi != null) {
            t.pan.y = (int) ((landHeight - oi.getPivot().y * vectorScale) * t.scale);
        }

        myView.fitPan(t);
        return t;
    }

    /**
     * pan.x is clamped to plus or minus computeXPanRadius. pan.y is clamped between the scaled y
     * parallax radius (0 without parallax) and the same value, except for "picture" manifests,
     * where it may reach the full scaled land height. In the other cases pan.y ends up fixed at
     * the lower bound.
     */
    public void fitPan(LandscapeTransform t) {
        float scale = t.scale;
        LandPart land = myView.getLand();
        int landWidth = land.getWidth();
        int landHeight = land.getHeight();
        float radiusX = computeXPanRadius(scale);
        if (t.pan.x < -radiusX) {
            t.pan.x = -radiusX;
        } else if (t.pan.x > radiusX) {
            t.pan.x = radiusX;
        }
        float radiusPx = 0;
        if (getYoStage().isParallaxEnabled()) {
            radiusPx += myLandParallaxRadiusVector.y * myView.getVectorScale() * scale;
        }
        if (t.pan.y < radiusPx) {
            t.pan.y = radiusPx;
        }

        float panMax = radiusPx;
        if ("picture".equals(myLandscape.info.getManifest().getType())) {
            panMax = landHeight * scale;
        }

        if (t.pan.y > panMax) {
            t.pan.y = panMax;
        }
    }

    /**
     * Half of the scaled land width that exceeds the viewport, minus the scaled x parallax margin,
     * never below 0. For example, land 2000 at scale 0.6 is 1200 px, and (1200 - 1080) / 2 = 60;
     * with parallax 60 - 32 = 28.
     */
    public float computeXPanRadius(float scale) {
        float radiusPx = (myView.getLand().getWidth() * scale - (float) myLandscape.getViewportWidth()) / 2f;
        if (getYoStage().isParallaxEnabled()) {
            radiusPx -= myLandParallaxRadiusVector.x * myView.getVectorScale() * scale;
        }
        radiusPx = Math.max(0, radiusPx);
        return radiusPx;
    }

    /**
     * The scale is clamped to between min and 4 * min, where min fits the land width less both x
     * parallax margins. Pan is then adjusted so the screen point (x, y) stays over the same land
     * point, measured from the land anchor (viewport centre + pan.x, viewport bottom + pan.y). For
     * example, change 2, x 700, centre 540 and pan.x 0 give pan.x = -160.
     */
    public void setZoom(float scale, float x, float y) {
        if (myIsTransformAnimating) {
            cancelTransformAnimation();
        }

        LandscapeTransform trial = requestUserTransform();
        LandPart land = myView.getLand();
        float min = (float) myLandscape.getViewportWidth() / ((float) land.getWidth() - myView.getLandParallaxRadiusVector().x * myView.getVectorScale() * 2);
        if (scale < min) {
            scale = min;
        }
        float max = 4 * min;
        if (scale > max) {
            scale = max;
        }
        float change = scale / trial.scale;
        trial.scale = scale;
        trial.pan.x = trial.pan.x - (x - (float) myLandscape.getViewportWidth() / 2f - trial.pan.x) * (change - 1);
        trial.pan.y = trial.pan.y - (y - (float) myLandscape.getViewportHeight() - trial.pan.y) * (change - 1);
        myView.fitPan(trial);

        reflectTransform();
    }

    /**
     * Repeats doLayout's land placement from the effective transform, without resizing the
     * landscape or reapplying parallax; it does nothing while the land size is -1.
     */
    private void reflectTransform() {
        LandscapeTransform t = getTransform();
        LandPart land = getLand();
        float landWidth = land.getWidth();
        float landHeight = land.getHeight();
        if (landWidth == -1 || landHeight == -1) return;
        land.setScale(t.scale);
        land.setX((int) ((float) myLandscape.getViewportWidth() / 2f - landWidth * t.scale / 2f + t.pan.x));
        land.setY((int) (myLandscape.getViewportHeight() - (landHeight) * t.scale + t.pan.y));
        if (myView.wantSky()) {
            layoutSky();
        }
    }

    public float getZoom() {
        LandscapeTransform t = getTransform();
        return t.scale;
    }

    private void setPan(float x, float y) {
        if (myIsTransformAnimating) {
            cancelTransformAnimation();
        }
        LandscapeTransform trial = requestUserTransform();
        trial.pan.x = x;
        trial.pan.y = y;
        myView.fitPan(trial);
        reflectTransform();
    }

    public void shiftPan(float x, float y) {
        if (myIsTransformAnimating) {
            cancelTransformAnimation();
        }
        LandscapeTransform trial = requestUserTransform();
        trial.pan.x += x;
        trial.pan.y += y;
        myView.fitPan(trial);
        reflectTransform();
    }

    /**
     * A ratio of 0 gives pan.x = +radius, 0.5 centres the land and 1 gives -radius; with radius
     * 28, a ratio of 0.25 gives 14. pan.y is passed as 0 and fitPan raises it to its lower bound.
     */
    public void setXPanRatio(float ratio) {
        LandscapeTransform t = requestUserTransform();
        float scale = t.scale;
        setPan((0.5f - ratio) * myView.computeXPanRadius(scale) * 2, 0);
    }

    @NonNull
    private LandscapeTransform requestUserTransform() {
        if (myUserTransform == null) {
            myUserTransform = new LandscapeTransform(myView.getDefaultTransform());
        }
        return myUserTransform;
    }

    public LandscapeTransform getTransform() {
        if (myUserTransform != null) return myUserTransform;
        else return myView.getDefaultTransform();
    }

    /**
     * Copies src into the user transform and clamps it. Finishing rather than cancelling means the
     * animation's end transform is not copied in first.
     */
    public void assignTransform(LandscapeTransform src) {
        // A running animation stops here, so its next tick cannot overwrite the assigned transform.
        if (myIsTransformAnimating) finishTransformAnimation();
        LandscapeTransform trial = requestUserTransform();
        trial.pan.assign(src.pan);
        trial.scale = src.scale;

        myView.fitPan(trial);
        reflectTransform();
    }

    /**
     * The start is the current effective transform; the target is not clamped by fitPan, and speed
     * is phase per millisecond.
     */
    public void animateTransform(LandscapeTransform targetTransform, float speed) {
        if (myIsTransformAnimating) {
            cancelTransformAnimation();
        }
        myStartAnimationTransform.assign(getTransform());
        myEndAnimationTransform.assign(targetTransform);
        myTransformAnimationPhase = 0;
        myTransformAnimationSpeed = speed;
        myIsTransformAnimating = true;
        getStageModel().ticker.onTick.add(onStageTick);
    }

    public void setReadyToTransform(boolean ready) {
        myIsReadyToTransform = ready;
    }

    public boolean isReadyToTransform() {
        return myIsReadyToTransform;
    }

    /**
     * Cancelling jumps straight to the animation's end transform rather than stopping midway; the
     * new transform is not applied to the land here.
     */
    public void cancelTransformAnimation() {
        if (!myIsTransformAnimating) {
            LibLog.d("Animation is not in progress");
            return;
        }
        requestUserTransform().assign(myEndAnimationTransform);
        finishTransformAnimation();
    }

    /**
     * Only stops ticking; the transform keeps whatever value the last tick wrote.
     */
    private void finishTransformAnimation() {
        myIsTransformAnimating = false;
        getStageModel().ticker.onTick.remove(onStageTick);
    }

    public LandscapeTransform getDefaultTransform() {
        return myDefaultTransform;
    }

    /**
     * Invalidates the landscape only when a component actually changes, since the radius feeds the
     * scale and pan limits.
     */
    public void setLandParallaxRadiusVector(float x, float y) {
        if (myLandParallaxRadiusVector.x == x && myLandParallaxRadiusVector.y == y) return;
        myLandParallaxRadiusVector.x = x;
        myLandParallaxRadiusVector.y = y;
        myLandscape.invalidate();
    }

    public Vec2 getLandParallaxRadiusVector() {
        return myLandParallaxRadiusVector;
    }

    public void setParallaxFocalLength(float value) {
        if (myParallaxFocalLength == value) return;
        myParallaxFocalLength = value;
    }

    public void setParallaxDistanceToLand(float value) {
        if (myParallaxDistanceToLand == value) return;
        myParallaxDistanceToLand = value;
    }

    public void setOwnParallaxAnimation(boolean value) {
        if (myOwnParallaxAnimation == value) return;
        myOwnParallaxAnimation = value;
    }

    public boolean isOwnParallaxAnimation() {
        return myOwnParallaxAnimation;
    }

    /**
     * The sine of each angle (in radians) times the radius keeps the vector within plus or minus
     * the radius; x = π/6 gives 0.5 * 40 = 20. The first call allocates the vector, and repeating
     * the same values skips reflection.
     */
    public void setParallaxRotation(float x, float y) {
        float vx = (float) (Math.sin(x) * myView.getLandParallaxRadiusVector().x);
        float vy = (float) (Math.sin(y) * myView.getLandParallaxRadiusVector().y);

        if (myLandParallaxVector == null) {
            myLandParallaxVector = new Vec2(0, 0);
        } else if (myLandParallaxVector.x == vx && myLandParallaxVector.y == vy) {
            return;
        }
        myLandParallaxVector.x = vx;
        myLandParallaxVector.y = vy;

        deepReflectParallax(this);
    }

    public Vec2 getLandParallaxVector() {
        return myLandParallaxVector;
    }

    @Override
    public void reflectParallax() {
        super.reflectParallax();
        onParallaxChange.dispatch(null);
    }

    /**
     * Descends until it reaches a part that has a display object and no parallax set below it, and
     * reflects that part; other parts pass the call to their children.
     */
    private void deepReflectParallax(LandscapePart part) {
        if (part == null) return;
        if (!part.isParallaxSetInDescendant() && part.getDob() != null) {
            part.reflectParallax();
        } else {
            ArrayList<LandscapePart> list = part.myChildren;
            int n = list.size();
            for (int i = 0; i < n; i++) {
                LandscapePart child = list.get(i);
                deepReflectParallax(child);
            }
        }
    }

    /**
     * Stays at zero when parallax is off, no rotation has been set, or d is NaN. Otherwise it is
     * the negated land vector times the vector scale and the distance factor.
     */
    public Vec2 projectShiftAtDistance(float d, float scale) {
        Vec2 v = myParallaxProjectResult;
        v.x = 0;
        v.y = 0;
        float factor = findParallaxFactorAtDistance(d);

        if (getYoStage().isParallaxEnabled() && myLandParallaxVector != null && !Float.isNaN(d)) {
            v.x -= myLandParallaxVector.x * myView.getVectorScale() * factor;
            v.y -= myLandParallaxVector.y * myView.getVectorScale() * factor;
        }

        return v;
    }

    /**
     * The factor is (distanceToLand + focal) / (d + focal). With the defaults, d = 500 gives 1 and
     * d = 1000 gives 501 / 1001 ≈ 0.5, so farther layers shift less. NaN gives 1.
     */
    public float findParallaxFactorAtDistance(float d) {
        if (Float.isNaN(d)) return 1;

        float numerator = myParallaxDistanceToLand + myParallaxFocalLength;
        float denominator = d + myParallaxFocalLength;
        float factor = numerator / denominator;

        return factor;
    }

    /**
     * Scratch point shared by the sun shine-through methods and rewritten on each use.
     */
    protected Vec2 myTempPoint = new Vec2();

    public float getSunShineThroughLevel(float x, float y, float radius) {
        return doGetSunShineThroughLevel(x, y, radius);
    }

    /**
     * @param x      screen coordinate x
     * @param y      screen coordinate y
     * @param radius radius of the circle of sample points around x, y
     * @return alpha
     */
    protected float doGetSunShineThroughLevel(float x, float y, float radius) {
        LandPart land = myView.getLand();
        // Full shine-through (1) is returned when the land is not attached, has no display object,
        // or the manifest has no horizon level (-1).
        if (!land.isAttached()) return 1;
        if (land.getDob() == null) {
            LibLog.d("Landscape.doGetSunShineThroughLevel(), myLandPart.getDob() is null", "skipped, landscape=" + this + ", log...\n" + LibLog.logText);
            return 1;
        }

        int horizonLevel = myLandscape.info.getManifest().getHorizonLevel();
        if (horizonLevel == -1) return 1;

        Vec2 p = myTempPoint;
        p.x = 0;
        // Projecting the horizon from land coordinates to the screen gives bottomLocalY; samples
        // not above it add nothing to the sum.
        p.y = (int) (horizonLevel * myView.getVectorScale());
        Vec2 r = YoglGeometry.projectPoint(land.getDob(), p);
        float bottomLocalY = r.y;
        final int COUNT = 8;
        float alpha = 0;
        // the center point and COUNT points on the circle around it
        for (int i = 0; i < COUNT + 1; i++) {
            if (i == 0) {
                r.x = x;
                r.y = y;
            } else {
                float angle = (float) (2 * Math.PI * (i - 1) / COUNT);
                r.x = (float) (x + radius * Math.sin(angle));
                r.y = (float) (y + radius * Math.cos(angle));
            }

            if ((float) Math.ceil(r.y) <= bottomLocalY - 1) {
                alpha += 1 - doGetLandPointAlpha(r.x, r.y);
            }
        }
        // Each sample not covered by the sky line adds 1, and the sum is scaled by 4/9 and capped
        // at 1. Two clear samples give 0.89, and three or more give 1.
        alpha = alpha * (COUNT / 2f) / (COUNT + 1);
        alpha = Math.min(1, alpha);
        return alpha;
    }

    /**
     * Converts a screen point into land-local coordinates, removes the land's own parallax shift
     * and multiplies by 3/4. It returns 1 if the sky line covers the point, and 0 otherwise or
     * when there is no sky line.
     */
    protected float doGetLandPointAlpha(float x, float y) {
        LandPart land = myView.getLand();
        Vec2 p1 = myTempPoint;
        p1.x = x;
        p1.y = y;
        Vec2 r = PointTransform.globalToLocal(land.getDob(), p1, p1);
        Vec2 shift = land.projectShiftAtDistance(Float.NaN);

        r.x -= shift.x;
        r.y -= shift.y;
        float k = 3 / 4f;
        r.x *= k;
        r.y *= k;

        if (myView.getSkyLine() != null && myView.getSkyLine().isCovered(r)) {
            return 1;
        }
        return 0;
    }
}
