/*
 * Text appearance span that also applies a named typeface. The name is resolved once at
 * construction from the appearance style's typeface attribute, or from its fontStyle when no
 * typeface is given. Draw and measure updates both call super first and then
 * BundleHelper.applyTypeface, so measured widths match the drawn text. The name is also written to
 * the parcel after the parent's fields.
 */
package com.ei.views.typeface

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.text.TextPaint
import android.text.style.TextAppearanceSpan
import android.text.style.UpdateAppearance
import app.ui.BundleHelper
import app.ui.FontConstants
import app.ui.FontNameResolver
import com.cm_prod.bad.R
import java.util.Arrays

class EiTypeFacedTextAppearanceSpan(private val context: Context, appearance: Int) : TextAppearanceSpan(context, appearance), UpdateAppearance {
    @JvmField
    var typefaceName: String

    init {
        typefaceName = resolveFontName(context, appearance)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(typefaceName)
    }

    override fun updateDrawState(tp: TextPaint) {
        super.updateDrawState(tp)
        BundleHelper.applyTypeface(tp, typefaceName, context)
    }

    override fun updateMeasureState(p: TextPaint) {
        super.updateMeasureState(p)
        BundleHelper.applyTypeface(p, typefaceName, context)
    }

    private fun resolveFontName(context: Context, resId: Int): String {
        var ret: String? = null
        val values = intArrayOf(R.attr.typeface, R.attr.fontStyle)
        //Sort the couple to be sure the order always be the same
        Arrays.sort(values)
        val ta: TypedArray = context.obtainStyledAttributes(resId, values)
        var fontStyleFallback = 0
        val length = values.size
        var first = 0
        var j = 0
        while (first < length) {
            val value = values[first]
            val index = values[j]
            if (index == R.attr.typeface) {
                // Null when the style has no typeface, which sends control to the fontStyle
                // fallback below.
                ret = ta.getString(j)
            } else if (index == R.attr.fontStyle) {
                fontStyleFallback = ta.getInt(j, fontStyleFallback)
            }
            ++first
            ++j
        }
        ta.recycle()
        if (ret == null) {
            // A missing or non-positive fontStyle picks the first FontStyle entry, while fontStyle
            // 2 picks values()[2].
            val style = FontConstants.FontStyle.values()[if (fontStyleFallback > 0) fontStyleFallback else 0]
            ret = FontNameResolver.getFontName(style, context)
        }
        return ret
    }
}
