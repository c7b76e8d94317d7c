package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Loads drawables of the app's resources for a context (theme-aware, vector drawables included).
 */
class DrawableProvider(private val context: Context) {

    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
