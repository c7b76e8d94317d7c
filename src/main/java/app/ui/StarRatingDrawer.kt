/*
 * Supplies the colors a star rating bar paints with: six color fields start from theme colors and
 * two from 0, and readArray replaces all of them from styled attributes. drawBackground gives the
 * fill paint and the stroke paint horizontal two-color shaders split at the current rating, and
 * the fill shader switches to pressed colors while the bar is pressed. drawStar then sets the
 * stroke paint's color for one star by whether its index is below the rating.
 */
package app.ui

import kotlin.math.roundToInt
import android.content.res.TypedArray
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader

open class StarRatingDrawer @JvmOverloads constructor(colors: IntArray = R.styleable.StarRatingDrawer) : AbstractRatingBar.PaintSet(colors) {
    /**
     * Background and stroke colors default to 0, which is fully transparent as an ARGB int.
     */
    private var backgroundColor = 0
    private var emptyColor = ThemeColors.getDivider()
    private var filledColor = ThemeColors.getPrimary()
    private var outlineColor = ThemeColors.getAccent()
    private var pressedEmptyColor = ThemeColors.getBackground()
    private var pressedFilledColor = ThemeColors.getSecondary()
    private var pressedOutlineColor = ThemeColors.getHighlight()
    private var strokeColor = 0

    init {
        strokePaint.apply {
            this@StarRatingDrawer.configureStroke(this)
            setStrokeCap(Paint.Cap.ROUND)
            setStrokeJoin(Paint.Join.ROUND)
        }
    }

    open override fun readArray(typedArray: TypedArray) {
        // Missing attributes fall back to the same theme colors as the field initializers.
        filledColor = typedArray.getColor(R.styleable.StarRatingDrawer_filledColor, ThemeColors.getPrimary())
        emptyColor = typedArray.getColor(R.styleable.StarRatingDrawer_emptyColor, ThemeColors.getDivider())
        pressedFilledColor = typedArray.getColor(R.styleable.StarRatingDrawer_pressedFilledColor, ThemeColors.getSecondary())
        pressedEmptyColor = typedArray.getColor(R.styleable.StarRatingDrawer_pressedEmptyColor, ThemeColors.getBackground())
        outlineColor = typedArray.getColor(R.styleable.StarRatingDrawer_outlineColor, ThemeColors.getAccent())
        backgroundColor = typedArray.getColor(R.styleable.StarRatingDrawer_backgroundColor, 0)
        pressedOutlineColor = typedArray.getColor(R.styleable.StarRatingDrawer_pressedOutlineColor, ThemeColors.getHighlight())
        strokeColor = typedArray.getColor(R.styleable.StarRatingDrawer_strokeColor, 0)
    }

    // Left part up to the rating in one color, the rest in the other
    private fun createRatingShader(bar: AbstractRatingBar<*>, filled: Int, empty: Int): BitmapShader {
        val rating = bar.getRating()
        val width = bar.getWidth()
        val height = bar.getHeight()
        // A rating of 3 out of 5 stars on a 500-pixel bar gives 300 filled pixels and 200 empty
        // ones, and a rating of 0 gives 0.
        val filledWidth = (rating * width / bar.getNumStars()).roundToInt()
        if (filledWidth > 0) {
            val emptyWidth = width - filledWidth
            if (emptyWidth > 0) {
                var bitmap = createBlank(filledWidth, height)
                bitmap!!.eraseColor(filled)
                var emptyBitmap = createBlank(emptyWidth, height)
                emptyBitmap!!.eraseColor(empty)
                bitmap = concatenate(bitmap!!, emptyBitmap!!)
                return BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        }
        // Reached when filledWidth is 0 or less, giving an all-empty tile, or when it covers the
        // whole width, giving an all-filled one.
        return createTileShader(if (filledWidth > 0) filled else empty, width, height)!!
    }

    open override fun drawBackground(bar: AbstractRatingBar<*>) {
        fillPaint.apply {
            // When pressed, the outline color covers the rated part and the stroke color covers
            // the rest; otherwise the outline color is paired with the background color.
            setShader(if (bar.isPressed()) createRatingShader(bar, pressedOutlineColor, strokeColor) else createRatingShader(bar, outlineColor, backgroundColor))
        }
        strokePaint.setShader(createRatingShader(bar, filledColor, emptyColor))
    }

    open override fun drawStar(bar: AbstractRatingBar<*>, starIndex: Int) {
        val pressed = bar.isPressed()
        val rating = bar.getRating()
        strokePaint.apply {
            // The fractional rating is compared with the integer index, so a rating of 2.5 colors
            // stars 0 to 2 as filled and star 3 onward as empty.
            this.setColor(if (pressed && starIndex < rating) this@StarRatingDrawer.pressedFilledColor else if (pressed && starIndex >= rating) this@StarRatingDrawer.pressedEmptyColor else if (starIndex < rating) this@StarRatingDrawer.filledColor else this@StarRatingDrawer.emptyColor)
        }
    }
}
