/*
 * Draws a circular radar onto a canvas: the host's icon as background, a ring that grows over the
 * frames after each animation reset, and a dot for every point closer than the range, the selected
 * one in the accent colour. Point offsets from the origin are scaled so that a distance equal to
 * the range lands on the bitmap's radius, then shifted so the bitmap center becomes the origin.
 * The angle is reset to zero on each draw, so rotatePoint effectively only adds that shift.
 * Callers call draw once per frame and resetAnimation to replay the ring.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.Display;

import java.util.ArrayList;

public final class Radar {
    private final Bitmap background;
    final int bitmapWidth;
    final int bitmapHeight;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GeoPosition origin;
    private ArrayList<? extends PointOfInterest> points;
    /**
     * Compared by reference in draw, so only this exact object gets the accent paint.
     */
    PointOfInterest selectedPoint = null;
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Replaced by the constructor argument; distances and projected offsets are measured in this
     * same unit.
     */
    private int range = 3000;
    private float zoom = 0f;
    /**
     * Counts draw calls since the last reset; calls 1 to 17 draw the growing ring, and from call
     * 18 on animating is false.
     */
    private int frame = 0;

    private float centerX = 0f;
    private float centerY = 0f;
    private float rotatedX = 0f;
    private float rotatedY = 0f;
    private float angle = 0f;
    private double cosAngle = 0;
    private double sinAngle = 0;
    private float radius;
    private int offsetX;
    public boolean animating = true;

    public Radar(RadarHost view, GeoPosition myPosition, ArrayList<? extends PointOfInterest> points, int range) {
        this.origin = myPosition;
        // Copies the list, so later changes to the caller's list do not change which points are
        // drawn.
        this.points = new ArrayList<PointOfInterest>(points);
        this.range = range;

        // the background
        this.background = TransactionMapper.Companion.drawableToBitmap(view.getIconDrawable());
        this.bitmapWidth = this.background.getWidth();
        this.bitmapHeight = this.background.getHeight();

        float scale = view.getResources().getDisplayMetrics().density;

        // Paints for drawing
        this.ringPaint.setColor(view.getPrimaryColor());
        this.ringPaint.setStyle(Style.STROKE);
        // Stroke widths scale with density: at density 2 the ring is 8 px wide and the points 6
        // px.
        this.ringPaint.setStrokeWidth(4 * scale);

        this.pointPaint.setColor(view.getSecondaryColor());
        this.pointPaint.setStyle(Style.STROKE);
        this.pointPaint.setStrokeWidth(3 * scale);

        this.selectedPaint.setColor(view.getAccentColor());
        this.selectedPaint.setStyle(Style.STROKE);
        this.selectedPaint.setStrokeWidth(3 * scale);

        Display display = view.getActivity().getWindowManager().getDefaultDisplay();
        // The radar is pushed to the far end of the display's longer side: on a 1920 by 1080
        // display with a 400 px bitmap, offsetX is 1520.
        if (display.getWidth() > display.getHeight()) {
            this.offsetX = display.getWidth() - this.bitmapWidth;

        } else {
            this.offsetX = display.getHeight() - this.bitmapWidth;
        }
        // Integer division happens before the float conversion, so a 401 px bitmap gives a radius
        // of 200.
        this.radius = this.bitmapWidth / 2;
    }

    void setSelectedPoint(PointOfInterest poi) {
        selectedPoint = poi;
    }

    void resetAnimation() {
        this.animating = true;
        this.frame = 0;

    }

    public void draw(final Canvas canvas) {
        resetRotation();

        // save and the matching restore keep the translation from affecting what the caller draws
        // afterwards.
        canvas.save();

        canvas.translate(this.offsetX, 0);

        canvas.drawBitmap(background, 0, 0, iconPaint);

        // growing ring while animating
        frame++;
        if (frame < 18) {
            // The ring radius is radius * frame / 18 + 2; with radius 200 at frame 9 it is 102.
            canvas.drawCircle(radius, radius, radius * frame / 18f + 2f, ringPaint);
        } else {
            animating = false;
        }
        for (PointOfInterest poi : points) {
            // Points at exactly the range or farther are never drawn.
            if (poi.distance < range) {
                if (animating) {
                    // While animating, a point shows only once the ring has passed it: distance
                    // 1500 with range 3000 and radius 200 scales to 100, inside the 102 ring at
                    // frame 9.
                    if ((float) poi.distance / range * radius < radius * frame / 18f + 2f) {
                        // draw points inside the current ring
                    } else {
                        continue;
                    }
                }
                // With range 3000 and radius 200 an x offset of 600 becomes 40; y is taken as
                // origin minus point, so larger projected y values land higher on the canvas.
                rotatedX = ((float) (poi.projectedX - origin.zoomLevel) / (float) range) * radius;
                rotatedY = ((float) (origin.accuracy - poi.projectedY) / (float) range) * radius;

                if (selectedPoint != null && selectedPoint == poi) {
                    rotatePoint(rotatedX, rotatedY);
                    canvas.drawPoint(centerX, centerY, selectedPaint);
                } else {
                    rotatePoint(rotatedX, rotatedY);
                    canvas.drawPoint(centerX, centerY, pointPaint);
                }

            }
        }

        canvas.restore();

    }

    private void resetRotation() {
        angle = 0f;
        cosAngle = Math.cos(Math.toRadians(angle));
        sinAngle = Math.sin(Math.toRadians(angle));
    }

    /**
     * Rotates by the cached angle, then adds half the bitmap width to both axes; with angle zero
     * and a 400 px bitmap, x 40 becomes 240.
     */
    private void rotatePoint(float x, float y) {
        centerX = (float) ((x) * cosAngle + (y) * sinAngle);
        centerY = (float) ((y) * cosAngle - (x) * sinAngle);

        // reset origin point to top left
        centerX += (this.bitmapWidth / 2);
        centerY += (this.bitmapWidth / 2);
    }
}
