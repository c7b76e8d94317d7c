/*
 * Abstract base for the on-screen marker of one point of interest. RadarView's render loop writes
 * the public pivot, position, size and offscreen fields, then calls updatePosition and draw;
 * drawTransformed draws at a given spot, and touch hit tests read posX, posY, width and height.
 * The context argument is not kept.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class RadarMarker {
    public View view = null;
    public int pivotX = 0;
    public int pivotY = 0;
    public int posX = 0;
    public int posY = 0;
    public int offsetX = 0;
    /**
     * Starts true, so the first visible frame places the marker just beyond a screen edge.
     */
    public boolean offscreen = true;
    public int size = 8;
    int width;
    int height;
    protected boolean drawn = true;
    protected int marginX = 0;
    protected int marginY = 0;
    protected PointOfInterest point;

    protected RadarMarker(Context context, PointOfInterest point) {
        this.point = point;
    }

    protected abstract void updatePosition();

    protected abstract void draw(final Canvas canvas);

    protected abstract void drawTransformed(final Canvas canvas, final float x, final float y);

    protected abstract void resetState();
}
