/*
 * Form list item whose view can take a background tint. When backgroundColor is set, it is read as
 * a color resource ID and resolved to a color. That color is then applied over the view's existing
 * background drawable with SRC_ATOP, so the drawable keeps its shape and takes the color; a null
 * value leaves the background untouched.
 */
package app.ui

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class BackgroundColorItem(layoutId: Int = R.layout.element_form_background, @JvmField var backgroundColor: Int? = null) :
    ListItem3(layoutId) {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        backgroundColor?.let {
            val color: Int = it
            view.background.setColorFilter(
                ContextCompat.getColor(
                    EncodedStringLoader.getInstance()!!,
                    backgroundColor!!
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
        return view
    }
}
