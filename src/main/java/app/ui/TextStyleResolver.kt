/*
 * Reads text size, text colour and a custom font style from a style resource and turns the style
 * into a loaded Typeface. resolveTextProperties maps fontStyle through FontNameResolver and
 * ResourceHelper to a font resource, then returns all three values in TextProperties, with nulls
 * where nothing could be resolved.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface

object TextStyleResolver {
    data class TextProperties(
        val typeface: Typeface?,
        val fontSize: Float?,
        val fontColor: Int?
    )

    fun resolveTextProperties(context: Context, attr: Int): TextProperties {
        var fontSize: Float?
        var fontColor: Int?
        var fontFamily: String?
        val styleAttributes = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.textColor, R.attr.fontStyle
        )
        val attributes = context.obtainStyledAttributes(
            attr,
            styleAttributes
        )
        if (attributes != null) {
            // A missing fontStyle reads as -1 and is clamped to 0, so the first FontStyle is the
            // default.
            val fontStyle = FontConstants.FontStyle.values()[Math.max(
                0,
                attributes.getInt(styleAttributes.indexOf(R.attr.fontStyle), -1)
            )]
            fontFamily = FontNameResolver.getFontName(fontStyle, context)
            // A missing size gives 0f and a missing colour gives 0, not null.
            fontSize = attributes.getDimension(
                styleAttributes.indexOf(android.R.attr.textSize),
                0f
            )
            fontColor = attributes.getColor(
                styleAttributes.indexOf(android.R.attr.textColor),
                0
            )
            // Recycled only after every value is read, because a TypedArray must not be used after
            // recycle.
            attributes.recycle()
        } else {
            fontFamily = null
            fontSize = null
            fontColor = null
        }
        /**
         * A font id of 0 means no matching font resource, so the typeface stays null.
         */
        val resultTypeface = if (fontFamily != null) ResourceHelper.getFontIdByName(context, fontFamily).takeIf { it != 0 }?.let { androidx.core.content.res.ResourcesCompat.getFont(context, it) } else null
        return TextProperties(resultTypeface, fontSize, fontColor)
    }
}
