package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat

/**
 * Resource look-ups by id or by name against the application's resources.
 */
object ResourceUtils {

    @JvmStatic
    fun getString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

    /**
     * The id of the resource called [name]: a drawable if there is one, else a layout; 0 if
     * neither exists.
     */
    @JvmStatic
    fun getDrawableResId(name: String): Int {
        val context = EIApplication.getAppContext()
        return context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
            ?: context.resources.getIdentifier(name, "layout", context.packageName)
    }

    /** The drawable called [name], or null when there is none. */
    @JvmStatic
    fun getDrawable(name: String?, context: Context): Drawable? {
        if (name.isNullOrEmpty()) return null
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(context, id)
    }
}

/**
 * The color at [index] of the theme attributes [attrs]; throws when the theme does not define it.
 */
fun Context.getStyledColor(attrs: IntArray, @StyleableRes index: Int): Int {
    val typedArray = obtainStyledAttributes(attrs)
    try {
        if (!typedArray.hasValue(index)) throw IllegalArgumentException("Attribute at $index is not defined in the theme")
        return typedArray.getColor(index, 0)
    } finally {
        typedArray.recycle()
    }
}
