/*
 * Shows a barcode bitmap built from a text value and a ZXing format, and re-renders it whenever
 * either property is set while both are non-null. The bitmap comes from Ean13Encoder.encodeBitmap
 * and is stretched to the view, so onMeasure sets the aspect ratio from the current type.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.BarcodeFormat
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Simple AppCompatImageView that links two properties,
 * type and value, to reset image drawable barcode with them
 */
class BarcodeImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // FIT_XY stretches the small encoded bitmap to fill the measured size without keeping its
        // own aspect ratio.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    var value: String? = null
        set(value) {
            field = value

            // Setting the value before the type renders nothing; rendering starts once the second
            // of the two is set.
            onChanged(value, type, ::renderBarcode)
        }

    var type: BarcodeFormat? = null
        set(value) {
            field = value

            onChanged(this.value, value, ::renderBarcode)
        }

    /** Renders only once both the value and the type are known. */
    private fun onChanged(value: String?, type: BarcodeFormat?, render: (String, BarcodeFormat) -> Unit) {
        // Setting either property back to null leaves the last rendered drawable in place.
        if (value != null && type != null) render(value, type)
    }

    private fun renderBarcode(value: String, type: BarcodeFormat) {
        val bitmap = Ean13Encoder.encodeBitmap(value, type)
        setImageDrawable(BitmapDrawable(context.resources, bitmap).apply {
            // Turning filtering off keeps module edges hard when the tiny bitmap is scaled up.
            isFilterBitmap = false
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = min(View.MeasureSpec.getSize(widthMeasureSpec), maxWidth)
        // An EXACTLY height spec wins, but is never below the suggested minimum height. Otherwise
        // the height is width times the format's ratio, for example EAN_13 at 700px wide gives 700
        // × 0.285714286 ≈ 200px, and a null or unknown type gives a square.
        val height =
            max(View.MeasureSpec.getSize(heightMeasureSpec), suggestedMinimumHeight).takeIf {
                View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY
            } ?: (width * Ean13Encoder.getRatioFor(type)).roundToInt()

        setMeasuredDimension(width, height)
    }
}
