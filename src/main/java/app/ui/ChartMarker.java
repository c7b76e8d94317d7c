/*
 * Draws a chart arrow marker from square bitmaps that are rendered once and tinted with the
 * primary colour, and can crossfade between a normal and an alternate image. The constructor
 * renders both drawables into bitmaps. drawNormal or drawHighlighted then paint the current bitmap
 * at the marker's fixed offset on the caller's canvas. startAnimation flips which image is the
 * target and arms a fade that advances one step per draw call, so the owner must keep redrawing
 * for the fade to finish.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import android.graphics.Color;

/**
 * Left and right arrow markers for the chart.
 *
 * Extends View, and draws itself onto
 * a passed in canvas.
 *
 */
public final class ChartMarker extends View {
    private final int animationDuration;
    private int animationLength;
    /**
     * Current fade level out of 255. During a fade the outgoing image's paint gets this value and
     * the incoming one gets 255 minus it.
     */
    private int alpha;
    private int alphaStep;
    private boolean animating;
    private final Bitmap selectedBitmap;
    private final Paint selectedPaint;
    private final Paint unselectedPaint;
    private final Paint shadowPaint;
    private final Paint clearPaint;
    private final Paint whitePaint;
    private final Paint strokePaint;
    /**
     * Which image the latest swap targets. It starts true, so the normal image shows first.
     */
    private boolean showingSelected;
    private int frameCount;
    private final float density;
    /**
     * Alternate image. It stays null when no pressed drawable is given, and then nothing is drawn
     * while the alternate side is the target and no fade runs.
     */
    private Bitmap unselectedBitmap;
    private final int padding;
    private final int size;
    private final int width;
    private final int whiteColor = Color.WHITE;
    private final int blackColor = Color.BLACK;
    private final Rect bounds;
    private final int x;
    private final int y;

    /**
     * Constructor
     *
     * @param context             the context to use
     * @param normalImageResource resource of the image shown initially
     * @param pressedImageResource resource of the alternate image, or -1 for none
     * @param x                   location  x
     * @param y                   location y
     */
    public ChartMarker(Context context, int normalImageResource,
                       int pressedImageResource, int x, int y) {
        // -1 marks the absence of an alternate image, which leaves unselectedBitmap null.
        this(context, ContextCompat.getDrawable(context, normalImageResource),
                pressedImageResource == -1 ? null : ContextCompat.getDrawable(context, pressedImageResource), x, y);
    }

    /**
     * Constructor
     *
     * @param context             the context to use
     * @param normalBackground    image shown initially
     * @param pressedBackground   alternate image, may be null
     * @param x                   location x
     * @param y                   location y
     */
    public ChartMarker(Context context, Drawable normalBackground, Drawable pressedBackground,
                        int x, int y) {
        super(context);
        this.x = x;
        this.y = y;
        this.selectedPaint = new Paint();
        this.unselectedPaint = new Paint();
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = new Paint();
        this.whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = new Rect();
        this.animationDuration = 30;
        showingSelected = true;
        initPaints();
        density = getResources().getDisplayMetrics().density;
        // Sizes scale with screen density. At density 2.0 this gives width 160, size 140 and
        // padding 20 pixels, so each drawable fills a 100 by 100 area at the top-left of a 140 by
        // 140 bitmap.
        width = (int)(80.0f * density);
        size = (int)(70.0f * density);
        padding = (int)(density * 10.0f);
        if (pressedBackground != null) {
            pressedBackground.setBounds(0, 0, size - (padding << 1), size - (padding << 1));
            // SRC_ATOP keeps the drawable's own alpha shape but paints its visible pixels in the
            // primary colour.
            pressedBackground.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_ATOP);
            unselectedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            pressedBackground.draw(new Canvas(unselectedBitmap));
        }
        // The normal bitmap is always allocated, so drawMarker can draw it unconditionally. With a
        // null normal drawable it stays fully transparent.
        selectedBitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        if (normalBackground != null) {
            Canvas canvas = new Canvas(selectedBitmap);
            normalBackground.setBounds(0, 0, size - (padding << 1), size - (padding << 1));
            normalBackground.setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_ATOP);
            normalBackground.draw(canvas);
        }
        setBounds(0, 0, width, width);
    }

    /**
     * Initialise paints
     *
     */
    private void initPaints() {
        // Shadow fill uses the indicator stroke colour at alpha 150 of 255. The clear paint uses
        // colour 0, which is fully transparent.
        this.shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.indicatorStrokeColor));
        this.shadowPaint.setAlpha(150);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setColor(0);
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.whitePaint.setColor(this.whiteColor);
        this.whitePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(this.blackColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draw marker in normal state
     *
     * @param canvas The surface for drawing
     */
    public final void drawNormal(final Canvas canvas) {
        drawMarker(canvas, false);
    }

    /**
     * Draw marker in highlighted state
     *
     * @param canvas The surface for drawing
     */
    public final void drawHighlighted(final Canvas canvas) {
        drawMarker(canvas, true);
    }

    /**
     * Draw view
     *
     * @param canvas The surface for drawing
     * @param highlighted true if marker is in highlighted state
     */
    private void drawMarker(final Canvas canvas, final boolean highlighted) {
        canvas.save();
        // The origin moves to the marker position plus half the padding, and the bitmaps are drawn
        // a further padding in. At padding 20 and x 0, the image's top-left lands at x 30, y + 20.
        canvas.translate((float) (this.x + (this.padding / 2)), (float) this.y);
        // Each draw during a fade advances it by one step before painting both bitmaps, so the
        // crossfade's speed follows the redraw rate.
        if (animating) {
            stepAnimation();
            canvas.drawBitmap(selectedBitmap, (float)padding / 1.0f, (float)padding / 1.0f, selectedPaint);
            if (unselectedBitmap != null) {
                canvas.drawBitmap(unselectedBitmap, (float) padding / 1.0f, (float) padding / 1.0f, unselectedPaint);
            }
        } else {
            // Outside a fade both paints are reset to opaque, so a finished fade leaves no
            // translucency behind. Only the image chosen by showingSelected is drawn.
            selectedPaint.setAlpha(255);
            unselectedPaint.setAlpha(255);
            if (showingSelected) {
                canvas.drawBitmap(selectedBitmap, (float)padding / 1.0f, (float)padding / 1.0f, selectedPaint);
            } else if (unselectedBitmap != null) {
                canvas.drawBitmap(unselectedBitmap, (float)padding / 1.0f, (float)padding / 1.0f, unselectedPaint);
            }
        }
        // Restoring undoes the translation, so later drawing on the shared canvas isn't shifted.
        canvas.restore();
    }

    /**
     * Start swap animation
     *
     * @param frameCount no. of frames for animation
     */
    public final void startAnimation(final int frameCount) {
        // Each call toggles the target image, even in the middle of a fade, and restarts the fade
        // from alpha 255.
        this.showingSelected = !this.showingSelected;
        this.animationLength = frameCount;
        this.frameCount = 0;
        this.alpha = 255;
        // frameCount is a divisor here and must be non-zero. With 20 frames the step is 255 / 20 =
        // 12 by integer division.
        this.alphaStep = 255 / frameCount;
        this.animating = true;
    }

    /**
     * Step the animation.
     *
     */
    private void stepAnimation() {
        // The fade runs while frameCount is at most animationLength, which is animationLength + 1
        // steps. With 20 frames, alpha falls by 12 twenty-one times and ends at 3, never 0. The
        // next call ends the fade, and drawMarker then shows the target image fully opaque.
        if (frameCount <= this.animationLength) {
            this.alpha -= this.alphaStep;
            // Rounding can overshoot. With 2 frames the step is 127, and the third step would give
            // -126 without this clamp.
            if (this.alpha < 0) {
                this.alpha = 0;
            }
            this.frameCount++;
            if (this.showingSelected) {
                this.selectedPaint.setAlpha(255 - this.alpha);
                this.unselectedPaint.setAlpha(this.alpha);
            } else {
                this.selectedPaint.setAlpha(this.alpha);
                this.unselectedPaint.setAlpha(255 - this.alpha);
            }
        } else {
            animating = false;
        }
    }

    /**
     * Set bounds.
     *
     */
    private void setBounds(int left, int top, int right, int bottom) {
        this.bounds.left = left;
        this.bounds.right = right;
        this.bounds.top = top;
        this.bounds.bottom = bottom;
    }
}
