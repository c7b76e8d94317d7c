/*
 * Switch row with a title and an optional description, rebound by bindViews whenever the view is
 * created, the enabled state changes or the texts change. With a screen reader on, an enabled
 * switch hides the separate title and description views and carries both texts itself, so it is
 * read as one element. A disabled switch shows the texts in their own views and blanks the switch
 * text. Without a screen reader the texts sit in their own views.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.cm_prod.bad.R

open class SwitchFormItem(
    @LayoutRes layoutId: Int = R.layout.re_form_item_switch,
    title: String?,
    private var description: String? = null,
    @IdRes private val descriptionId: Int = R.id.description,
    checked: Boolean = false
) : CheckBoxItem(
    layoutId, checked, title
) {
    /**
     * A layout that lacks these ids leaves the lookups null, and the texts are then not shown.
     */
    private val titleTV: TextView? by viewOf<TextView>(titleId)
    private val descriptionTV: TextView? by viewOf<TextView>(descriptionId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        view.apply {
            bindViews(this)
        }
        return view
    }

    override fun setViewEnabled(enabled: Boolean) {
        super.setViewEnabled(enabled)
        itemView?.let {
            bindViews(it)
        }
    }

    fun setDescription(description: String?) {
        this.description = description
        itemView?.let {
            bindViews(it)
        }
    }

    fun setTitleAndDescription(title: String?, description: String?) {
        setDescription(description)
        // setTitle runs after setDescription, whose bind still used the old title, so the bind
        // below is the one that shows both new texts.
        setTitle(title)
        itemView?.let {
            bindViews(it)
        }
    }

    private fun bindViews(view: View) {
        if (AccessibilityAnnouncer.isScreenReaderActive()) {
            if (isEnabled) {
                // The switch carries title and description so it is read out as one element
                titleTV?.setTextOrHide(null)
                descriptionTV?.setTextOrHide(null)
                compoundButton?.let {
                    val builder = StringBuilder()
                    getTitle()?.let { title -> builder.append(title) }
                    description?.let { desc ->
                        builder.append("\n")
                        builder.append(desc)
                    }
                    it.text = builder.toString()
                    it.setVisible(true)
                }
                view.isClickable = true
            } else {
                titleTV?.setTextOrHide(getTitle())
                descriptionTV?.setTextOrHide(description)
                compoundButton?.setTextOrHide(null)
                view.isClickable = false
            }
        } else {
            // Without a screen reader, the root's enabled state follows isEnabled, and the switch
            // text is emptied rather than hidden.
            view.isEnabled = isEnabled
            titleTV?.setTextOrHide(getTitle())
            descriptionTV?.setTextOrHide(description)
            compoundButton?.text = ""
        }
    }
}
