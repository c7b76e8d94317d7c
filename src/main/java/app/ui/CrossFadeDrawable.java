/*
 * Shows a loaded bitmap in an ImageView and fades it in over the previous drawable for 200 ms,
 * unless the image came from memory or fading is turned off. setTransitionDrawable stops any
 * running frame animation and installs the new drawable. On each call, draw computes progress from
 * the uptime clock and paints the old drawable beneath the new one at rising alpha. Alpha, colour
 * filter and bounds changes are passed on to the old drawable while it is kept. An optional corner
 * triangle marks where the image came from.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.squareup.picasso.Picasso.LoadedFrom;

final class CrossFadeDrawable extends BitmapDrawable {
    // Describes where the loaded image came from.
    private final LoadedFrom loadSource;

    private Drawable previousDrawable;
    private int alpha = 0xFF;
    private boolean animating;
    private long startTime;
    private static final Paint outlinePaint = new Paint();
    private final boolean showDebugOutline;
    private final float density;

    static void setTransitionDrawable(ImageView imv, Context context, Bitmap bitmap,
            LoadedFrom loadSource, boolean noCrossfade, boolean showDebugOutline) {
        final Drawable prev = imv.getDrawable();
        if (prev instanceof AnimationDrawable) {
            ((AnimationDrawable) prev).stop();
        }
        imv.setImageDrawable(new CrossFadeDrawable(context, bitmap, prev, loadSource, noCrossfade,
                showDebugOutline));
    }

    static void setDrawableAndStart(ImageView imv, Drawable d) {
        imv.setImageDrawable(d);
        if (imv.getDrawable() instanceof AnimationDrawable) {
            final AnimationDrawable anim = (AnimationDrawable) imv.getDrawable();
            anim.start();
        }
    }

    CrossFadeDrawable(Context context, Bitmap b, Drawable previous, LoadedFrom loadSource,
            boolean noCrossfade, boolean showDebugOutline) {
        super(context.getResources(), b);
        this.showDebugOutline = showDebugOutline;
        this.density = context.getResources().getDisplayMetrics().density;

        this.loadSource = loadSource;
        // A memory hit skips the fade, so previousDrawable stays null, animating stays false, and
        // the bitmap draws at full alpha at once.
        final boolean crossfade = loadSource != LoadedFrom.MEMORY && !noCrossfade;
        if (crossfade) {
            this.previousDrawable = previous;
            this.animating = true;
            this.startTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!animating) {
            super.draw(canvas);
        } else {
            // Progress runs from 0 to 1 over 200 ms; for example, 50 ms after start gives 0.25, so
            // with alpha 255 the new bitmap draws at (int)(255*0.25)=63.
            float normalized = (SystemClock.uptimeMillis() - startTime) / 200f;
            // Once the fade is done, the old drawable is dropped so it is no longer drawn or
            // updated.
            if (normalized >= 1f) {
                animating = false;
                previousDrawable = null;
                super.draw(canvas);
            } else {
                if (previousDrawable != null) previousDrawable.draw(canvas);
                // super.setAlpha is used so the stored alpha and the old drawable keep their
                // values; restoring it afterward leaves the bitmap at the full stored alpha.
                super.setAlpha((int) (alpha * normalized));
                super.draw(canvas);
                super.setAlpha(alpha);
            }
        }

        if (showDebugOutline) {
            drawDebugOutline(canvas);
        }
    }

    @Override public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (previousDrawable != null) previousDrawable.setAlpha(alpha);
        super.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        if (previousDrawable != null) previousDrawable.setColorFilter(cf);
        super.setColorFilter(cf);
    }

    @Override protected void onBoundsChange(Rect bounds) {
        if (previousDrawable != null) previousDrawable.setBounds(bounds);
        super.onBoundsChange(bounds);
    }

    private void drawDebugOutline(Canvas canvas) {
        final Paint paint = outlinePaint;
        paint.setColor(0xffffffff);
        // The white triangle is slightly larger than the coloured one drawn over it, leaving a
        // white border; at density 2 the legs are 32 and 30 pixels.
        final int ds = (int) (16 * density);
        final Point p = new Point(0, 0);
        canvas.drawPath(createTriangle(p, ds), paint);
        // The library keeps its colours private: green from memory, blue from disk, red from the network.
        paint.setColor(loadSource == LoadedFrom.MEMORY ? 0xff00ff00 : loadSource == LoadedFrom.DISK ? 0xff0000ff : 0xffff0000);
        canvas.drawPath(createTriangle(p, (int) (15 * density)), paint);
    }

    /**
     * Builds a right triangle with its right angle at p and legs of size pixels along x and y; the
     * path is left open and is filled under the paint's default fill style.
     */
    private static Path createTriangle(Point p, int size) {
        final Point p1 = new Point(p.x + size, p.y);
        final Point p2 = new Point(p.x, p.y + size);
        final Path path = new Path();
        path.moveTo(p.x, p.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        return path;
    }
}
