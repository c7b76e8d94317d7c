/*
 * Draws one animation layer onto an Android canvas, and builds the concrete layer for each layer
 * type in the model. A frame goes through drawWithMatrix: it combines the parent chain's
 * transforms, scales the alpha by the layer's own opacity, then either draws the content directly
 * or, when masks or a matte are present, draws into offscreen layers and composites them with
 * DST_IN/DST_OUT paints. setProgress pushes one progress value into the transform, mask paths,
 * opacity, matte layer and every registered animation. Key-path lookup checks the matte layer
 * first, then this layer, then its children through resolveChildKeyPath.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseLayer implements MatrixDrawable, BaseKeyframeAnimation.Listener, ContentCallback {
    /**
     * Returns null for an unknown layer type, so callers must handle a null result. A
     * pre-composition gets its child layers from the composition by the model's reference id.
     */
    static BaseLayer createLayer(CompositionLayer parentLayer, Layer layerModel, AnimationContext drawable, AnimationComposition composition) {
        switch (layerModel.getLayerType()) {
            case SHAPE:
                return new ShapeLayer(drawable, layerModel, parentLayer);
            case PRE_COMP:
                return new CompositionLayer(drawable, layerModel, composition.getPrecompLayers(layerModel.getRefId()), composition);
            case SOLID:
                return new SolidColorLayer(drawable, layerModel);
            case IMAGE:
                return new ImageLayer(drawable, layerModel);
            case NULL:
                return new PlaceholderLayer(drawable, layerModel);
            case TEXT:
                return new TextLayer(drawable, layerModel);
            default:
                Trace.warn("Unknown layer type " + layerModel.getLayerType());
                return null;
        }
    }

    final AnimationContext drawable;
    final Layer layerModel;

    private final String tag;
    private final Path maskPath = new Path();
    private final Matrix layerMatrix = new Matrix();
    private final Matrix matteMatrix = new Matrix();
    /**
     * The paints, matrices and rectangles below are reused on every frame so that drawing
     * allocates nothing. Because of that, one layer must not be drawn on two canvases at the same
     * time.
     */
    private final Paint layerPaint = new ClampedPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dstInPaint = new ClampedPaint(Paint.ANTI_ALIAS_FLAG, PorterDuff.Mode.DST_IN);
    private final Paint dstOutPaint = new ClampedPaint(Paint.ANTI_ALIAS_FLAG, PorterDuff.Mode.DST_OUT);
    private final Paint mattePaint = new ClampedPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new ClampedPaint(PorterDuff.Mode.CLEAR);
    private Paint debugPaint;
    private final RectF layerBounds = new RectF();
    private final RectF canvasBounds = new RectF();
    private final RectF maskBounds = new RectF();
    private final RectF matteBounds = new RectF();
    private final RectF maskPathBounds = new RectF();
    /**
     * Holds the layer's own animated transform. transform keeps the last matrix built by
     * transformBounds, and subclasses read it after calling super.
     */
    final ViewUtils.TransformState transformNode;
    final Matrix transform = new Matrix();

    /**
     * Animations advanced by setProgress in addition to the ones it updates directly.
     */
    private final List<BaseKeyframeAnimation<?, ?>> listeners = new ArrayList<>();
    private boolean debugEnabled;
    private BaseLayer matteLayer;
    private BaseLayer parentLayer;
    /**
     * Ancestors with the nearest first, built lazily by buildParentChain and then cached.
     */
    private List<BaseLayer> parentChain;

    private ViewUtils.KeyframeGroup maskNode;
    private FloatKeyframeEvaluator opacity;
    private boolean visible = true;
    private float lastBlurRadius = 0f;
    private BlurMaskFilter blurFilter;

    BaseLayer(AnimationContext drawable, Layer layerModel) {
        this.drawable = drawable;
        this.layerModel = layerModel;
        tag = layerModel.getName() + "#draw";
        // An inverted matte cuts the matte's shape out of the layer (DST_OUT). Otherwise only the
        // pixels under the matte are kept (DST_IN).
        if (layerModel.getMatteType() == Layer.MatteType.INVERT) {
            mattePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            mattePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        transformNode = layerModel.getLayerTransform().createTransformState();
        // Any change to the transform calls onInvalidate, which asks the drawable to redraw.
        transformNode.addUpdateListener(this);

        if (layerModel.getMasks() != null && !layerModel.getMasks().isEmpty()) {
            maskNode = new ViewUtils.KeyframeGroup(layerModel.getMasks());
            // Path keys are advanced by name in setProgress. Opacity keys are also added to
            // listeners so that setProgress reaches them too.
            for (BaseKeyframeAnimation<ShapeData, Path> animation : maskNode.getPathKeys()) {
                animation.addUpdateListener(this);
            }
            for (BaseKeyframeAnimation<Integer, Integer> animation : maskNode.getIntKeys()) {
                addAnimation(animation);
                animation.addUpdateListener(this);
            }
        }
        // Runs after the masks are set up, and may already invalidate the drawable through
        // setVisible.
        setupAnimation();
    }

    void setDebugOverlay(boolean debugOverlay) {
        if (debugOverlay && debugPaint == null) {
            debugPaint = new ClampedPaint();
        }
        this.debugEnabled = debugOverlay;
    }

    @Override
    public void onInvalidate() {
        invalidate();
    }

    Layer getLayerModel() {
        return layerModel;
    }

    void setMatteLayer(BaseLayer matteLayer) {
        this.matteLayer = matteLayer;
    }

    boolean hasMatteLayer() {
        return matteLayer != null;
    }

    void setParentLayer(BaseLayer parentLayer) {
        this.parentLayer = parentLayer;
    }

    /**
     * Visibility follows the opacity evaluator. The layer counts as visible only while its value
     * is exactly 1, and it is always visible when there are no opacity keyframes.
     */
    private void setupAnimation() {
        if (!layerModel.getOpacityKeyframes().isEmpty()) {
            opacity = new FloatKeyframeEvaluator(layerModel.getOpacityKeyframes());
            opacity.disable();
            opacity.addListener(new ShapeFill.Validate(this));

            setVisible(opacity.getValue() == 1f);
            addAnimation(opacity);
        } else {
            setVisible(true);
        }
    }

    /**
     * Calls opacity directly, so it needs an opacity evaluator to exist, which means keyframes
     * were present at construction.
     */
    public void updateAnimation() {
        setVisible(opacity.getValue() == 1f);
    }

    private void invalidate() {
        drawable.invalidateSelf();
    }

    /**
     * Null animations are ignored, so optional animations can be passed in without a check.
     */
    public void addAnimation(BaseKeyframeAnimation<?, ?> keyframeAnimation) {
        if (keyframeAnimation == null) {
            return;
        }
        listeners.add(keyframeAnimation);
    }

    public void removeAnimation(BaseKeyframeAnimation<?, ?> keyframeAnimation) {
        listeners.remove(keyframeAnimation);
    }

    @Override
    public void transformBounds(RectF bounds, Matrix parentMatrix, boolean applyParents) {
        // Resets the shared layerBounds and builds only the matrix. Writing into bounds is left to
        // subclass overrides such as ShapeLayer's.
        layerBounds.set(0, 0, 0, 0);
        buildParentChain();

        transform.set(parentMatrix);
        // With applyParents false, the caller's matrix is expected to hold the ancestors'
        // transforms already, as drawWithMatrix passes.
        if (applyParents) {
            if (parentChain != null) {
                // Walking from the farthest ancestor to the nearest with preConcat maps a point
                // through this layer first, then each parent outward, then parentMatrix.
                for (int i = parentChain.size() - 1; i >= 0; i--) {
                    transform.preConcat(parentChain.get(i).transformNode.getMatrix());
                }

            } else if (parentLayer != null) {
                transform.preConcat(parentLayer.transformNode.getMatrix());
            }
        }
        transform.preConcat(transformNode.getMatrix());
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        AppContext2.beginSection(tag);
        // The trace section opened above must be closed on every return path, including this early
        // return.
        if (!visible || layerModel.isHidden()) {
            AppContext2.endSection(tag);
            return;
        }

        buildParentChain();
        AppContext2.beginSection("Layer#parentMatrix");
        layerMatrix.reset();
        layerMatrix.set(parentMatrix);
        for (int i = parentChain.size() - 1; i >= 0; i--) {
            layerMatrix.preConcat(parentChain.get(i).transformNode.getMatrix());
        }
        AppContext2.endSection("Layer#parentMatrix");

        // Scales the parent alpha by the transform's 0–100 opacity, which is 100 when absent.
        // Example: parentAlpha 255 and opacity 50 give 255/255*50/100*255 = 127.5, truncated to
        // 127.
        int opacity = (int) ((parentAlpha / 255f
                * (transformNode.getOpacity() == null ? 100 : transformNode.getOpacity().getValue())
                / 100f) * 255);

        // With no mask or matte, the content is drawn straight to the canvas and no offscreen
        // layer is needed.
        if (!hasMatteLayer() && !hasMasks()) {
            layerMatrix.preConcat(transformNode.getMatrix());
            AppContext2.beginSection("Layer#drawLayer");
            drawContent(canvas, layerMatrix, opacity);
            AppContext2.endSection("Layer#drawLayer");

            float traceDuration = AppContext2.endSection(tag);
            setProgressOnDrawable(traceDuration);
            return;
        }

        AppContext2.beginSection("Layer#computeBounds");
        // The matrix passed here holds only the parent chain. This layer's own transform is added
        // later, after the matte bounds use the untouched parentMatrix.
        transformBounds(layerBounds, layerMatrix, false);
        getMatteBounds(layerBounds, parentMatrix);
        layerMatrix.preConcat(transformNode.getMatrix());
        getMaskBounds(layerBounds, layerMatrix);
        canvasBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        // The canvas size is mapped back through the inverse of the canvas matrix, so that the
        // visible area is compared in the same space as layerBounds.
        canvas.getMatrix(matteMatrix);
        if (!matteMatrix.isIdentity()) {
            matteMatrix.invert(matteMatrix);
            matteMatrix.mapRect(canvasBounds);
        }
        if (!layerBounds.intersect(canvasBounds)) {
            layerBounds.set(0, 0, 0, 0);
        }
        AppContext2.endSection("Layer#computeBounds");

        // A matte or mask that does not overlap the content, or content that is off screen, leaves
        // a rectangle under one pixel, so the costly offscreen pass is skipped.
        if (layerBounds.width() >= 1f && layerBounds.height() >= 1f) {
            AppContext2.beginSection("Layer#saveLayer");
            layerPaint.setAlpha(255);
            // Content, masks and matte are all drawn into this offscreen layer and only composited
            // onto the canvas when the final restore runs.
            LayerUtils.saveLayer(canvas, layerBounds, layerPaint);
            AppContext2.endSection("Layer#saveLayer");
            clearCanvas(canvas);
            AppContext2.beginSection("Layer#drawLayer");
            drawContent(canvas, layerMatrix, opacity);
            AppContext2.endSection("Layer#drawLayer");

            if (hasMasks()) {
                drawMasks(canvas, layerMatrix);
            }

            if (hasMatteLayer()) {
                AppContext2.beginSection("Layer#drawMatte");
                AppContext2.beginSection("Layer#saveLayer");
                // The matte is drawn into a nested layer whose mattePaint applies DST_IN or
                // DST_OUT against the content when this layer is restored.
                LayerUtils.saveLayer(canvas, layerBounds, mattePaint, 19);
                AppContext2.endSection("Layer#saveLayer");
                clearCanvas(canvas);
                // The matte gets the parent matrix rather than layerMatrix because its own
                // transform and parents are applied inside its drawWithMatrix.
                matteLayer.drawWithMatrix(canvas, parentMatrix, opacity);
                AppContext2.beginSection("Layer#restoreLayer");
                // Restores the matte layer before the outer content layer, since saves and
                // restores must pair in reverse order.
                canvas.restore();
                AppContext2.endSection("Layer#restoreLayer");
                AppContext2.endSection("Layer#drawMatte");

            }
            AppContext2.beginSection("Layer#restoreLayer");
            canvas.restore();
            AppContext2.endSection("Layer#restoreLayer");
        }
        // Outlines layerBounds, then fills it with a translucent colour, reusing one paint for
        // both passes.
        if (debugEnabled && debugPaint != null) {
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setColor(-251901);
            debugPaint.setStrokeWidth(4f);
            canvas.drawRect(layerBounds, debugPaint);

            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setColor(1357638635);
            canvas.drawRect(layerBounds, debugPaint);
        }

        float traceDuration = AppContext2.endSection(tag);
        setProgressOnDrawable(traceDuration);
    }

    private void setProgressOnDrawable(float traceDuration) {
        drawable.getComposition().getPerformanceTracker()
                .recordRenderTime(layerModel.getName(), traceDuration);
    }

    /**
     * Called after the main and matte saveLayer calls, and in drawMasks only below API 28, so each
     * new offscreen layer starts out transparent.
     */
    private void clearCanvas(Canvas canvas) {
        AppContext2.beginSection("Layer#clearLayer");
        // Clears the layer bounds padded by one pixel on each side.
        canvas.drawRect(layerBounds.left - 1, layerBounds.top - 1, layerBounds.right + 1,
                layerBounds.bottom + 1, clearPaint);
        AppContext2.endSection("Layer#clearLayer");
    }

    /**
     * Joins the transformed bounds of every mask path and trims outBounds to that union. Example:
     * masks at (0,0,10,10) and (5,5,20,20) give (0,0,20,20). If this does not overlap outBounds,
     * the result is an empty rectangle and the layer is not drawn.
     */
    private void getMaskBounds(RectF outBounds, Matrix parentMatrix) {
        maskBounds.set(0f, 0f, 0f, 0f);
        if (!hasMasks()) {
            return;
        }

        int size = maskNode.getItems().size();
        for (int i = 0; i < size; i++) {
            Mask mask = maskNode.getItems().get(i);
            BaseKeyframeAnimation<ShapeData, Path> maskPath = maskNode.getPathKeys().get(i);
            Path path = maskPath.getValue();
            // A mask with no current path adds nothing to the union.
            if (path == null) {
                continue;
            }
            this.maskPath.set(path);
            this.maskPath.transform(parentMatrix);
            switch (mask.getMode()) {
                case MASK_MODE_SUBTRACT:
                case MASK_MODE_NONE:
                    // These modes leave the bounds untrimmed.
                    return;
                case MASK_MODE_INTERSECT:
                case MASK_MODE_ADD:
                    if (mask.isInverted()) {
                        return;
                    }
                default:
                    // Fall through
            }
            this.maskPath.computeBounds(maskPathBounds, false);
            if (i == 0) {
                maskBounds.set(maskPathBounds.left, maskPathBounds.top, maskPathBounds.right,
                        maskPathBounds.bottom);
            } else {
                maskBounds.set(Math.min(maskBounds.left, maskPathBounds.left),
                        Math.min(maskBounds.top, maskPathBounds.top),
                        Math.max(maskBounds.right, maskPathBounds.right),
                        Math.max(maskBounds.bottom, maskPathBounds.bottom));
            }
        }

        if (!outBounds.intersect(maskBounds)) {
            outBounds.set(0, 0, 0, 0);
        }
    }

    /**
     * Trims the layer rectangle to the matte's bounds, computed with the matte's parents applied.
     * No overlap yields an empty rectangle.
     */
    private void getMatteBounds(RectF rect, Matrix parentMatrix) {
        if (!hasMatteLayer()) {
            return;
        }

        if (layerModel.getMatteType() == Layer.MatteType.INVERT) {
            // Inverted mattes leave the bounds untrimmed.
            return;
        }

        matteBounds.set(0f, 0f, 0f, 0f);
        matteLayer.transformBounds(matteBounds, parentMatrix, true);

        if (!rect.intersect(matteBounds)) {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * Everything drawn inside this DST_IN layer becomes an alpha mask. On restore, only content
     * under the drawn pixels survives, weighted by their alpha.
     */
    private void drawMasks(Canvas canvas, Matrix parentMatrix) {
        AppContext2.beginSection("Layer#saveLayer");
        LayerUtils.saveLayer(canvas, layerBounds, dstInPaint, 19);
        if (Build.VERSION.SDK_INT < 28) {
            clearCanvas(canvas);
        }
        AppContext2.endSection("Layer#saveLayer");

        // Relies on the mask items, path keys and opacity keys sharing one index order.
        for (int i = 0; i < maskNode.getItems().size(); i++) {
            Mask mask = maskNode.getItems().get(i);
            BaseKeyframeAnimation<ShapeData, Path> maskPath = maskNode.getPathKeys().get(i);
            BaseKeyframeAnimation<Integer, Integer> maskOpacity = maskNode.getIntKeys().get(i);

            switch (mask.getMode()) {
                case MASK_MODE_NONE:
                    // NONE masks add nothing unless every mask is NONE. In that case the whole
                    // bounds are filled, so the content is kept unchanged.
                    if (hasOnlyNoneMasks()) {
                        layerPaint.setAlpha(255);
                        canvas.drawRect(layerBounds, layerPaint);
                    }
                    break;
                case MASK_MODE_SUBTRACT:
                    // First, draw the entire mask to the main canvas.
                    if (i == 0) {
                        layerPaint.setColor(Color.BLACK);
                        layerPaint.setAlpha(255);
                        canvas.drawRect(layerBounds, layerPaint);
                    }

                    if (mask.isInverted()) {
                        drawSubtractMaskAlpha(canvas, parentMatrix, maskPath, maskOpacity);
                    } else {
                        drawSubtractMask(canvas, parentMatrix, maskPath);
                    }
                    break;
                case MASK_MODE_INTERSECT:
                    if (mask.isInverted()) {
                        drawInvertedIntersectMask(canvas, parentMatrix, maskPath, maskOpacity);
                    } else {
                        drawIntersectMask(canvas, parentMatrix, maskPath, maskOpacity);
                    }
                    break;
                case MASK_MODE_ADD:
                    if (mask.isInverted()) {
                        drawInvertedAddMask(canvas, parentMatrix, maskPath, maskOpacity);
                    } else {
                        drawAddMask(canvas, parentMatrix, maskPath, maskOpacity);
                    }
                default:
                    // Do nothing
            }
        }

        AppContext2.beginSection("Layer#restoreLayer");
        canvas.restore();
        AppContext2.endSection("Layer#restoreLayer");
    }

    /**
     * Returns false when there are no mask paths, even though no mask of another mode exists
     * either.
     */
    private boolean hasOnlyNoneMasks() {
        if (maskNode.getPathKeys().isEmpty()) {
            return false;
        }
        for (int i = 0; i < maskNode.getItems().size(); i++) {
            if (maskNode.getItems().get(i).getMode() != Mask.Mode.MASK_MODE_NONE) {
                return false;
            }
        }
        return true;
    }

    private void drawAddMask(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath, BaseKeyframeAnimation<Integer, Integer> maskOpacity) {
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        // Converts the 0–100 opacity to 0–255. For example, 100 gives 255 and 50 gives 127 (127.5
        // truncated).
        layerPaint.setAlpha((int) (maskOpacity.getValue() * 2.55f));
        canvas.drawPath(this.maskPath, layerPaint);
    }

    /**
     * Fills the bounds in a separate layer, then cuts the path out of it with DST_OUT, so the mask
     * covers everything except the path.
     */
    private void drawInvertedAddMask(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath, BaseKeyframeAnimation<Integer, Integer> maskOpacity) {
        LayerUtils.saveLayer(canvas, layerBounds, layerPaint);
        canvas.drawRect(layerBounds, layerPaint);
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        layerPaint.setAlpha((int) (maskOpacity.getValue() * 2.55f));
        canvas.drawPath(this.maskPath, dstOutPaint);
        canvas.restore();
    }

    /**
     * Removes the path's area from the mask built so far.
     */
    private void drawSubtractMask(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath) {
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        canvas.drawPath(this.maskPath, dstOutPaint);
    }

    private void drawSubtractMaskAlpha(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath, BaseKeyframeAnimation<Integer, Integer> maskOpacity) {
        LayerUtils.saveLayer(canvas, layerBounds, dstOutPaint);
        canvas.drawRect(layerBounds, layerPaint);
        dstOutPaint.setAlpha((int) (maskOpacity.getValue() * 2.55f));
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        canvas.drawPath(this.maskPath, dstOutPaint);
        canvas.restore();
    }

    /**
     * A nested DST_IN layer keeps only the part of the existing mask that lies under the path,
     * scaled by the mask opacity.
     */
    private void drawIntersectMask(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath, BaseKeyframeAnimation<Integer, Integer> maskOpacity) {
        LayerUtils.saveLayer(canvas, layerBounds, dstInPaint);
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        layerPaint.setAlpha((int) (maskOpacity.getValue() * 2.55f));
        canvas.drawPath(this.maskPath, layerPaint);
        canvas.restore();
    }

    /**
     * Fills the bounds and cuts the path out, so that on restore the DST_IN layer keeps the
     * existing mask only outside the path.
     */
    private void drawInvertedIntersectMask(Canvas canvas, Matrix parentMatrix, BaseKeyframeAnimation<ShapeData, Path> maskPath, BaseKeyframeAnimation<Integer, Integer> maskOpacity) {
        LayerUtils.saveLayer(canvas, layerBounds, dstInPaint);
        canvas.drawRect(layerBounds, layerPaint);
        dstOutPaint.setAlpha((int) (maskOpacity.getValue() * 2.55f));
        Path path = maskPath.getValue();
        this.maskPath.set(path);
        this.maskPath.transform(parentMatrix);
        canvas.drawPath(this.maskPath, dstOutPaint);
        canvas.restore();
    }

    /**
     * Checks path keys rather than mask items. Mask items are indexed in parallel with path keys
     * in getMaskBounds and drawMasks.
     */
    boolean hasMasks() {
        return maskNode != null && !maskNode.getPathKeys().isEmpty();
    }

    /**
     * Invalidates only when the value changes, so repeated calls with the same value do not
     * trigger redraws.
     */
    private void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            invalidate();
        }
    }

    void setProgress(float progress) {
        transformNode.setProgress(progress);

        if (maskNode != null) {
            for (int i = 0; i < maskNode.getPathKeys().size(); i++) {
                maskNode.getPathKeys().get(i).setProgress(progress);
            }
        }
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        // The matte is advanced along with this layer, so it only needs to be attached through
        // setMatteLayer.
        if (matteLayer != null) {
            matteLayer.setProgress(progress);
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).setProgress(progress);
        }
    }

    /**
     * Because the chain is cached, the parent must be set through setParentLayer before the first
     * draw or bounds call. Later changes are not picked up.
     */
    private void buildParentChain() {
        // Built once; parents are listed nearest first.
        if (parentChain != null) {
            return;
        }
        if (parentLayer == null) {
            parentChain = Collections.emptyList();
            return;
        }

        parentChain = new ArrayList<>();
        BaseLayer layer = parentLayer;
        while (layer != null) {
            parentChain.add(layer);
            layer = layer.parentLayer;
        }
    }

    @Override
    public String getName() {
        return layerModel.getName();
    }

    abstract void drawContent(Canvas canvas, Matrix parentMatrix, int alpha);

    public DimensionAware.Defaults getContent() {
        return layerModel.getDefaults();
    }

    public BlurMaskFilter getBlurMaskFilter(float radius) {
        // Compares floats exactly. Because the cache starts at radius 0 with no filter, a first
        // request for radius 0 returns null. Example: radius 10 creates a filter with blur 5.
        if (lastBlurRadius == radius) {
            return blurFilter;
        }

        // The cached filter is reused while the radius is unchanged; the blur uses half the radius.
        blurFilter = new BlurMaskFilter(radius / 2f, BlurMaskFilter.Blur.NORMAL);
        lastBlurRadius = radius;
        return blurFilter;
    }

    public ShapeFill.ShapeTransform getTransform() {
        return layerModel.getTransform();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key paths are matched against the matte layer under its own name before this layer is
        // checked.
        if (this.matteLayer != null) {
            KeyPath matteKeyPath = currentPartialKeyPath.addKey(this.matteLayer.getName());
            if (keyPath.fullyResolvesTo(this.matteLayer.getName(), depth)) {
                accumulator.add(matteKeyPath.resolve(this.matteLayer));
            }
            if (keyPath.propagatesTo(getName(), depth)) {
                // The matte's depth adds the increment for its name onto the current depth.
                int matteDepth = keyPath.incrementDepthBy(this.matteLayer.getName(), depth) + depth;
                this.matteLayer.resolveChildKeyPath(keyPath, matteDepth, accumulator, matteKeyPath);
            }
        }

        if (!keyPath.matches(getName(), depth)) {
            return;
        }

        // A layer named "__container" is matched but adds no key of its own, so paths skip over
        // this wrapper level.
        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(getName());
            if (keyPath.fullyResolvesTo(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.resolve(this));
            }
        }

        if (keyPath.propagatesTo(getName(), depth)) {
            depth += keyPath.incrementDepthBy(getName(), depth);
            resolveChildKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Value callbacks reach only this layer's transform. Subclasses must route callbacks for
        // their other properties themselves.
        transformNode.addValueCallback(property, callback);
    }

    // Override to resolve key paths on a child layer.
    void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    }

    @Override
    public void appendTo(List<Renderer> contents, List<Renderer> contentsAfter) {
        // Do nothing. Subclasses can override.
    }
}
