/*
 * Tints drawables; tintDrawable only delegates to withTint.
 */
package app.ui

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

@Suppress("UNUSED_PARAMETER")
class DrawableHelper {

    companion object {
        fun tintDrawable(d: Drawable, @ColorInt backgroundTint: Int): Drawable {
            return d.withTint(backgroundTint)
        }
    }

}

/** Tints a mutable copy of this drawable with [color]. */
fun Drawable.withTint(@ColorInt color: Int): Drawable =
    androidx.core.graphics.drawable.DrawableCompat.wrap(mutate()).also { androidx.core.graphics.drawable.DrawableCompat.setTint(it, color) }
