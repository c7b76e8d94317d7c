/*
 * Paints each star of a rating bar. Stars below the rating get a diagonal gradient from a light
 * colour to a dark colour. The other stars get a transparent fill and a track-coloured stroke. The
 * colours start from the RatingColors defaults and light gray, and readArray replaces them from
 * styled attributes.
 */
package app.ui;

import kotlin.math.MathKt;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Draws a star with a gradient fill.
 */
final class GradientRatingDrawable extends app.ui.StarRatingDrawer
{
    private Integer strokeColor;
    private int trackColor;
    private int startColor;
    private int endColor;

    public GradientRatingDrawable()
    {
        super(app.ui.ShapeFill.ResourceIds.ratingAttrs);
        this.trackColor = Color.LTGRAY;
        this.startColor = app.ui.RatingColors.getLightColor();
        this.endColor = app.ui.RatingColors.getDarkColor();
        this.configureStroke(this.getStrokePaint());
    }

    @Override
    public void readArray(TypedArray attributes)
    {
        Checks.checkNotNullParameter(attributes, "");
        // Attributes are read by their styleable indices
        this.startColor = attributes.getColor(4, RatingColors.getLightColor());
        this.endColor = attributes.getColor(3, RatingColors.getDarkColor());
        // A value of -1 means no stroke colour was given; any other colour is made fully opaque
        // for the stroke.
        Integer colorRes = attributes.getColor(2, -1);
        colorRes = (colorRes != -1) ? colorRes : null;
        strokeColor = (colorRes != null) ? Color.argb(255, Color.red(colorRes), Color.green(colorRes), Color.blue(colorRes)) : null;
        int trackBaseColor = attributes.getColor(1, Color.LTGRAY);
        // The track alpha comes from a float between 0 and 1: the default 0.43 times 255 is
        // 109.65, which rounds to 110.
        this.trackColor = Color.argb(MathKt.roundToInt(attributes.getFloat(0, 0.43F) * (float) 255), Color.red(trackBaseColor), Color.green(trackBaseColor), Color.blue(trackBaseColor));
    }

    @Override
    public void drawStar(AbstractRatingBar<?> top, int idx)
    {
        Checks.checkNotNullParameter(top, "");
        final Shader fillShader;
        // A star is filled while its index is below the rating: with a rating of 2.5, stars 0, 1
        // and 2 are filled.
        if ((float) idx < top.getRating())
        {
            // Each star is taken to be as wide as the bar is tall: with a height of 40, star 2
            // gets a gradient from (80, 0) to (120, 40).
            float horizontalStep = (float)top.getHeight();
            float startX = ((float) idx * horizontalStep) + 0.0F;
            fillShader = new LinearGradient(startX, 0.0F, startX + horizontalStep, horizontalStep, startColor, endColor, Shader.TileMode.CLAMP);

            this.getFillPaint().setShader(fillShader);
            Shader strokeShader = fillShader;
            // The stroke uses the gradient too, unless a stroke colour is set and a tile shader is
            // created for it.
            if (strokeColor != null)
            {
                BitmapShader tileShader = this.createTileShader(strokeColor, top.getWidth(), top.getHeight());
                if (tileShader != null)
                {
                    strokeShader = tileShader;
                }
            }
            this.getStrokePaint().setShader(strokeShader);
        }
        else
        {
            // Colour 0 is fully transparent, so unfilled stars show only the track stroke.
            this.getFillPaint().setShader(this.createTileShader(0, top.getHeight(), top.getHeight()));
            this.getStrokePaint().setShader(this.createTileShader(this.trackColor, top.getWidth(), top.getHeight()));
        }

    }

    @Override
    public void drawBackground(AbstractRatingBar<?> top)
    {
        Checks.checkNotNullParameter(top, "");
    }
}
