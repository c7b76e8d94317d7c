/*
 * List item for a main button: it sets the title and icon and sends button taps to the onClick
 * lambda.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

/**
 * listitem of main buttons
 * @param title : title
 * @param icon : icon is not mandatory
 * @param onClick : on item click
 */
class MainButton(
    var title: String,
    var icon: Drawable? = null,
    var onClick: () -> Unit = {},
) : ListItem3(R.layout.element_main_button){
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val v = super.onCreateView(inflater,parent)

        val button = v.findViewById<ViewGroup>(R.id.button)
        var button_title = v.findViewById<BadTextView>(R.id.title)
        var button_icon = v.findViewById<ImageView>(R.id.icon)

        button.setOnClickListener {
            dispatchClick(this,it)
        }

        button_title.text = title

        // The icon view is made visible even when icon is null, in which case the drawable is
        // simply cleared.
        button_icon.visibility = View.VISIBLE
        button_icon.setImageDrawable(icon)

        return v
    }

    // The view v is unused; onClick is read at tap time, so reassigning the var later changes the
    // action.
    private fun dispatchClick(item: MainButton, v: View){
        item.onClick()
    }
}
