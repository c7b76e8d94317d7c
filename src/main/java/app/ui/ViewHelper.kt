/*
 * Static wrappers that set a view's background, either from a drawable resource ID or from a
 * possibly null drawable, by delegating to view extensions.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes

@Suppress("UNUSED_PARAMETER")
class ViewHelper {

    companion object {
        fun setViewAttribute(v: View, @DrawableRes backgroundResource: Int) {
            v.setBackgroundRes(backgroundResource)
        }

        fun setViewBackground(v: View, backgroundDrawable: Drawable?) {
            v.setBackgroundPadded(backgroundDrawable)
        }

    }

}
