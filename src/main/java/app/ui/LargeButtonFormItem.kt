/*
 * Large button item whose background tint and text color can be overridden after the base view is
 * built.
 */
package app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class LargeButtonFormItem(title: String,
                          var backgroundTint: ColorStateList? = null,
                          @ColorRes
                          var textColorResId: Int? = null,
                          onClick: () -> Unit) : ButtonItem2(R.layout.re_element_large_button, title, onClick) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        // Both overrides go through safeLet together, and the color resource id is resolved with
        // ContextCompat against the button's own context; a missing lisa_button view is skipped.
        safeLet(backgroundTint, textColorResId) { list, color ->
            view.findViewById<StyledMaterialButton>(R.id.lisa_button)?.apply {
                backgroundTintList = list
                setTextColor(ContextCompat.getColor(context, color))
            }
        }
        return view
    }
}
