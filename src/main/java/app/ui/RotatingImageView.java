/*
 * Draws the host's left icon at a given position, rotated about its center. The angle is chosen
 * from the point's leftOrRight and beforeOrBehind values and scaled by its screenX. The bitmap is
 * converted from the drawable on first draw and reused after that.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

final class RotatingImageView extends View {

    private Bitmap bitmap;
    private final Paint paint = new Paint();
    private int imageWidth;
    private int imageHeight;
    private int rotationAngle = 0;

    final float centerX;
    final float centerY;

    private final RadarHost host;

    public RotatingImageView(RadarHost host) {
        super(host.getContext());
        this.host = host;
        this.imageWidth = host.getLeftIcon().getIntrinsicWidth();
        this.imageHeight = host.getLeftIcon().getIntrinsicHeight();
        // Integer division happens before the float conversion, so a 45-pixel-wide icon gives a
        // centerX of 22.
        this.centerX = imageWidth / 2;
        this.centerY = imageHeight / 2;
    }

    public void draw(Canvas canvas, PointOfInterest point, float viewX, float viewY) {

        // A null point draws nothing.
        if (point != null) {
            canvas.save();
            canvas.translate(viewX, viewY);
            this.rotationAngle = 0;
            // Each case adds a fraction of 90 degrees to a base quarter. With screenX 1,
            // leftOrRight 0 and beforeOrBehind 1 give 0.5*90+180 = 225; with beforeOrBehind 0, the
            // result is 90/2+270 = 315.
            if (point.leftOrRight == 0) {
                if (point.beforeOrBehind == 1) {
                    rotationAngle = (int) (point.screenX / (point.screenX + 1.0D) * 90.0D) + 180;
                } else {
                    rotationAngle = (int) (90.0D / (point.screenX + 1.0D) + 270.0D);
                }
            } else if (point.beforeOrBehind == 1) {
                rotationAngle = (int) (90.0D / (point.screenX + 1.0D) + 90.0D);
            } else {
                rotationAngle = (int) (point.screenX / (point.screenX + 1.0D) * 90.0D);
            }
            canvas.rotate((float) rotationAngle, centerX, centerY);
            if (bitmap == null) {
                bitmap = TransactionMapper.Companion.drawableToBitmap(host.getLeftIcon());
            }
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            canvas.restore();
        }

    }

}
