/*
 * Reads single values from the R.styleable.Theme attribute set, taken either from the context's
 * current theme or from a given theme style resource. Each getter passes a one-value lambda to
 * readAttributes, which obtains the TypedArray, applies the lambda and recycles the array before
 * returning.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class ThemeAttributeReader(private val context: Context) : ThemeAttributes2 {

    override fun getStringAttr(index: Int, themeId: Int): String? {
        return readAttributes({ typedArray -> typedArray.getString(index) }, themeId)
    }

    fun getDrawableAttr(index: Int): Drawable? {
        return readAttributes({ typedArray -> typedArray.getDrawable(index) })
    }

    fun getBooleanAttr(index: Int): Boolean {
        // An absent attribute reads as false.
        return readAttributes({ typedArray -> typedArray.getBoolean(index, false) })
    }

    fun getResourceIdAttr(index: Int, defaultValue: Int): Int {
        return readAttributes({ typedArray -> typedArray.getResourceId(index, defaultValue) })
    }

    fun getColorAttr(index: Int, defaultValue: Int): Int {
        return readAttributes({ typedArray -> typedArray.getColor(index, defaultValue) })
    }

    /**
     * The default is colorPrimary resolved from the context; a null themeId reads the current
     * theme instead.
     */
    fun getColorAttrWithContextDefault(index: Int, themeId: Int?): Int {
        return readAttributes({ typedArray ->
            typedArray.getColor(index, ContextCompat.getColor(context, R.color.colorPrimary)
            )
        }, themeId)
    }

    fun getDimensionAttr(index: Int, defaultValue: Float): Float {
        return readAttributes({ typedArray -> typedArray.getDimension(index, defaultValue) })
    }

    /**
     * Every getter indexes into the same Theme attribute set, so index is a position in
     * attrIds, not an attribute id.
     */
    private fun <T> readAttributes(
        getter: (TypedArray) -> T,
        themeId: Int? = null
    ): T {
        // A null themeId reads the context's active theme; otherwise the attributes come from that
        // style resource.
        val attributes = if (themeId == null) {
            context.theme.obtainStyledAttributes(R.styleable.Theme)
        } else {
            context.obtainStyledAttributes(themeId, R.styleable.Theme)
        }
        val result = getter(attributes)
        // Recycled after the getter returns, so a getter must not keep the TypedArray.
        attributes.recycle()
        return result
    }

}
