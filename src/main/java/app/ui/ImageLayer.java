/*
 * Draws one image layer of an animation. The bitmap comes first from a value-callback override,
 * then from the animation context's fetchBitmap for the layer's refId, then from the image asset.
 * drawContent draws it scaled by screen density, with the given alpha and an optional color
 * filter. transformBounds reports the asset's scaled size mapped through the layer transform.
 * addValueCallback installs or clears constant overrides for the bitmap and the color filter.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ImageLayer extends BaseLayer {
    private final ViewUtils.ImageAsset imageAsset;
    private BaseKeyframeAnimation<Bitmap, Bitmap> bitmapAnimation;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    /**
     * Both rects are reused across draws, and each draw sets them completely before use.
     */
    private final Rect dstRect = new Rect();
    private final Paint paint = new ClampedPaint(3);
    private final Rect srcRect = new Rect();

    ImageLayer(AnimationContext animationContext, Layer layer) {
        super(animationContext, layer);
        this.imageAsset = animationContext.getImageAsset(layer.getRefId());
    }

    @Override // app.ui.BaseLayer
    public void drawContent(Canvas canvas, Matrix matrix, int i) {
        Bitmap hasOnlyNoneMasks = hasOnlyNoneMasks();
        // Nothing is drawn when no bitmap is found, when it is recycled (drawing a recycled bitmap
        // throws), or when the asset is null, even if the bitmap came from another source.
        if (hasOnlyNoneMasks != null && !hasOnlyNoneMasks.isRecycled() && this.imageAsset != null) {
            float scale = ScreenUtils.dpScale();
            this.paint.setAlpha(i);
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
            // The filter is only set here; clearing it is left to addValueCallback, so an earlier
            // filter stays on the paint otherwise.
            if (baseKeyframeAnimation != null) {
                this.paint.setColorFilter(baseKeyframeAnimation.getValue());
            }
            // save and restore bracket the matrix concat so the layer transform does not leak into
            // later drawing on the canvas.
            canvas.save();
            canvas.concat(matrix);
            this.srcRect.set(0, 0, hasOnlyNoneMasks.getWidth(), hasOnlyNoneMasks.getHeight());
            // When hasMasks() is true, the destination is sized from the asset, so a bitmap of
            // another size is stretched to it. Otherwise the bitmap's own size is used. Example:
            // an asset of 100×50 with dpScale 2 gives a 200×100 destination.
            if (this.drawable.hasMasks()) {
                this.dstRect.set(0, 0, (int) (((float) this.imageAsset.getWidth()) * scale), (int) (((float) this.imageAsset.getHeight()) * scale));
            } else {
                this.dstRect.set(0, 0, (int) (((float) hasOnlyNoneMasks.getWidth()) * scale), (int) (((float) hasOnlyNoneMasks.getHeight()) * scale));
            }
            canvas.drawBitmap(hasOnlyNoneMasks, this.srcRect, this.dstRect, this.paint);
            canvas.restore();
        }
    }

    @Override // app.ui.BaseLayer
    public void transformBounds(RectF rectF, Matrix matrix, boolean z) {
        super.transformBounds(rectF, matrix, z);
        // With no asset, the bounds stay as the base class computed them.
        if (this.imageAsset != null) {
            float scale = ScreenUtils.dpScale();
            rectF.set(0.0f, 0.0f, ((float) this.imageAsset.getWidth()) * scale, ((float) this.imageAsset.getHeight()) * scale);
            this.transform.mapRect(rectF);
        }
    }

    /**
     * Returns the first available bitmap from the sources in order, or null when all three are
     * empty.
     */
    private Bitmap hasOnlyNoneMasks() {
        Bitmap value;
        BaseKeyframeAnimation<Bitmap, Bitmap> baseKeyframeAnimation = this.bitmapAnimation;
        // The override counts only if the animation exists and its value is non-null; otherwise
        // lookup falls through to the context.
        if (!(baseKeyframeAnimation == null || (value = baseKeyframeAnimation.getValue()) == null)) {
            return value;
        }
        String refId = this.layerModel.getRefId();
        Bitmap fetchBitmap = this.drawable.fetchBitmap(refId);
        if (fetchBitmap != null) {
            return fetchBitmap;
        }
        ViewUtils.ImageAsset imageAsset2 = this.imageAsset;
        if (imageAsset2 != null) {
            return imageAsset2.getBitmap();
        }
        return null;
    }

    @Override // app.ui.BaseLayer
    public <T> void addValueCallback(T t, ValueCallback2<T> pt) {
        super.addValueCallback(t, pt);
        // These are identity comparisons: only the exact Defaults instances match, and any other
        // key is handled by the base class alone.
        if (t == Defaults.DEFAULT_COLOR_FILTER) {
            // A null callback removes the override. For the color filter, the paint's filter is
            // also cleared, since drawContent never resets it.
            if (pt == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
            } else {
                this.colorFilterAnimation = new ConstantValueAnimation<>(pt);
            }
        } else if (t != Defaults.PLACEHOLDER_BITMAP) {
        } else {
            if (pt == null) {
                this.bitmapAnimation = null;
            } else {
                this.bitmapAnimation = new ConstantValueAnimation<>(pt);
            }
        }
    }
}
