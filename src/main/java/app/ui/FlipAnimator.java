/*
 * Marker whose view is a DistanceView and which moves toward its pivot in straight steps.
 * updatePosition sets the step count and the per-step increments. Each advance moves one step,
 * counts down offsetX, and retilts the view by its horizontal position.
 */
package app.ui;

import android.graphics.Canvas;

public final class FlipAnimator extends RadarMarker {

    public FlipAnimator(RadarHost host, PointOfInterest item) {
        super(host.getContext(), item);
        view = new DistanceView(host, item, this);
    }

    @Override
    protected void resetState() {
        ((DistanceView) view).updateText();
    }

    @Override
    protected void updatePosition() {
        offsetX = size;
        // Example: size 10, posX 0 and pivotX 100 give marginX 10, so ten advances reach 100.
        marginX = (pivotX - posX) / offsetX;
        marginY = (pivotY - posY) / offsetX;
    }

    public void advance() {
        posX = posX + marginX;
        posY = posY + marginY;
        --offsetX;
        ((DistanceView) view).setTilt((float) Math.abs(point.displayer.width - width / 2 - posX) / point.displayer.width, 0.0F);
    }

    @Override
    protected void draw(Canvas canvas) {
        ((DistanceView) view).draw(canvas, posX, posY);
    }

    @Override
    protected void drawTransformed(Canvas canvas, float posX, float posY) {
        ((DistanceView) view).draw(canvas, posX, posY);
    }

}
