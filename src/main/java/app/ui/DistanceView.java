/*
 * Draws a label card for one point of interest: the host's right icon as background, a distance
 * string, and up to two wrapped lines of the item's description, all rendered into a cached
 * bitmap. FlipAnimator, the presenter, gets the card's width and height from the constructor and
 * calls draw with its current position each frame. draw skips cards that are off screen and tilts
 * the card about its center around the Y axis when labels show and the presenter is drawn. It also
 * advances the presenter's animation while steps remain. updateText rebuilds the bitmap only when
 * the distance has moved more than 20 from the last shown value.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public final class DistanceView extends View {

    /**
     * Base card dimensions in density-independent units, scaled by density in initSizes.
     */
    private final float maxWidth = 176.0F;
    private final float maxHeight = 110.0F;

    private final float density;
    private final Matrix matrix = new Matrix();
    private final Camera camera;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private char[] secondaryText;
    private char[] primaryText;
    private char[] tertiaryText;

    private final float centerX;
    private final float centerY;
    private float padding = 10.0F;
    private float viewHeight;
    private float halfWidth;
    private float baseSize;
    private float stepSize;
    private final float primaryTextSize;
    private final float secondaryTextSize;
    private float textX = 0.0F;
    private float textY = 0.0F;
    private float tilt = 0.0F;

    /**
     * Distance last shown on the card. It starts at 0, so a distance within 20 of zero leaves no
     * distance text.
     */
    private int lastDistance = 0;

    private Bitmap cache;
    private final FlipAnimator presenter;
    private final RadarHost host;
    private final PointOfInterest item;

    public DistanceView(RadarHost host, PointOfInterest item, RadarMarker presenter) {
        super(host.getContext());
        this.host = host;
        this.item = item;
        this.presenter = (FlipAnimator) presenter;
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        density = host.getResources().getDisplayMetrics().density;
        primaryTextSize = 14.0F * density;
        secondaryTextSize = 20.0F * density;
        // initSizes must run first because the presenter size and the rotation center derive from
        // viewHeight and baseSize. At density 2, viewHeight is 352 and baseSize is 220, giving a
        // presenter of 352 by 330 and a center of (176, 110).
        initSizes();
        presenter.width = (int) viewHeight;
        presenter.height = (int) (baseSize * 3.0F / 2.0F);
        centerX = viewHeight / 2.0F;
        centerY = baseSize / 2.0F;
        camera = new Camera();
        // updateText may already have rendered; renderText draws again so the card exists even
        // when no distance text was set.
        updateText();
        renderText();
    }

    public void draw(Canvas canvas, float posX, float posY) {

        // Draws only while the marker lies at least partly between the left edge and
        // ar.screenWidth. The presenter step below runs either way.
        if (stepSize * 2.0F + posX - 1.0F > 0.0F && posX < item.ar.screenWidth - 1) {
            // At density 2, stepSize is about 117.3, so the card draws only for posX above about
            // -233.7.
            canvas.save();
            canvas.translate(posX, posY);

            if (item.ar.showLabels && presenter.drawn) {

                // Past ar.centerX the rotation direction is mirrored. Only the angle used for
                // this frame flips; the stored tilt keeps its sign until setTilt sets it again.
                float angle = tilt;
                if (posX + halfWidth > item.ar.centerX) {
                    angle = -tilt;
                }

                camera.save();
                camera.rotateY(angle);
                camera.getMatrix(matrix);
                camera.restore();
                // The two translations move the rotation pivot to (centerX, centerY), so the card
                // turns about its center rather than its top-left corner.
                matrix.preTranslate(-centerX, -centerY);
                matrix.postTranslate(centerX, centerY);
                canvas.concat(matrix);

            }

            canvas.drawBitmap(cache, 0.0F, 0.0F, null);
            canvas.restore();
        }

        // Animation steps continue even while the card is off screen.
        if (presenter.offsetX > 0) {
            presenter.advance();
        }

    }

    public void updateText() {

        // A change of more than 20 either way redraws the card. From 100, a distance of 115 keeps
        // the old text, while 125 rewrites it and stores 125.
        if (item.distance > lastDistance + 20 || item.distance < lastDistance - 20) {
            secondaryText = NearbyPlaces.Companion.formatRange(lastDistance = item.distance, host.getTitleText(), host.getSubtitle(), host.getMessage(), host.getButtonText(), host.getHint()).toCharArray();
            renderText();
        }

    }

    public void setTilt(float x, float y) {
        // Only x is used; it is scaled to degrees of Y rotation, so 1.0 gives 55.
        tilt = x * 55.0F;
    }


    private void initSizes() {
        viewHeight = maxWidth * density;
        baseSize = maxHeight * density;
        // Padding is scaled in place, so this method must run only once.
        padding *= density;
        halfWidth = baseSize / 2.0F;
        stepSize = viewHeight / 3.0F;
        paint.setTextSize(primaryTextSize);
        // The description is wrapped to the card width minus both paddings. The first line becomes
        // primaryText and a second becomes tertiaryText; further lines are not drawn, and an empty
        // result makes get(0) throw.
        TokenList tokens = ViewUtils.Font.wrapText(item.description, (int) (viewHeight - padding * 2.0F), paint);
        primaryText = tokens.words.get(0).toCharArray();
        if (tokens.words.size() > 1) {
            tertiaryText = tokens.words.get(1).toCharArray();
        }
        paint.setTextSize(secondaryTextSize);
        // Places the distance text so that a sample string of that width ends 0.8 padding before
        // the right edge; at density 2, textY is 80.
        textX = viewHeight - paint.measureText("a 10000 m") - 0.8F * padding;
        textY = padding * 4.0F;
    }

    private void renderText() {
        // The card background comes from the host's right icon, converted to a bitmap that
        // replaces the cache.
        cache = TransactionMapper.Companion.drawableToBitmap(host.getRightIcon());
        Canvas canvas = new Canvas(cache);
        paint.setColor(host.getTextColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(secondaryTextSize);
        if (secondaryText != null) {
            canvas.drawText(secondaryText, 0, secondaryText.length, textX, textY, paint);
        }
        paint.setTextSize(primaryTextSize);
        // The description lines sit 7.5 and 9.5 paddings down, which is 150 and 190 at density 2.
        canvas.drawText(primaryText, 0, primaryText.length, padding, padding * 7.5F, paint);
        if (tertiaryText != null) {
            canvas.drawText(tertiaryText, 0, tertiaryText.length, padding, padding * 9.5F, paint);
        }
    }

}
