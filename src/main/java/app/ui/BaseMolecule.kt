package app.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.ShapeData.Companion.setTextOrHide
import app.ui.ShapeData.Companion.setVisible
import com.cm_prod.bad.R

/**
 * you want to create a molecule ? make it extend this
 * quick access to findViewById via match {view// layoutId} with these ids:
 * R.id.title
 * R.id.text
 * R.id.value
 * R.id.icon
 * any other ids present in the layout will have to be populated manually
 *
 * It also has default implementations for :
 * styling the view with {textColor}, {gravity}, {typeface}
 * on click listener
 */
abstract class BaseMolecule(
    private val layoutId: Int,
    private val title : String? = null,
    val text : String? = null,
    private val value : String? = null,
    private val icon : Drawable? = null,
    var textColor : Int? = null,
    private val onClick : View.OnClickListener? = null,
    private val rootId : Int = R.id.root,
    var gravity : Int? = null,
    var typeface: Typeface? = null
): ListItem3(layoutId) {

    @Suppress("CAST_NEVER_SUCCEEDS", "USELESS_CAST")
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater,parent)
        // If no view matches rootId, every binding below is skipped and the inflated view is
        // returned as is.
        val root = view.findViewById<ViewGroup>(rootId)
        root?.let { r ->
            r.findViewById<TextView>(R.id.title)?.let { t ->
                setTextOrHide(t, title)
            }
        }
        // Text is parsed as HTML in legacy mode. Typeface and gravity are applied only when text
        // is non-null and an R.id.text view exists.
        text?.let { t ->
            root?.let { r ->
                val text = r.findViewById<TextView>(R.id.text)
                text?.let { textView ->
                    setTextOrHide(textView, Html.fromHtml(t, Html.FROM_HTML_MODE_LEGACY))
                    typeface?.let { text.setTypeface(it) }
                    gravity?.let { text.setGravity(it) }
                }
            }
        }

        root?.let { r ->
            r.findViewById<TextView>(R.id.value)?.let { v ->
                setTextOrHide(v, value)
            }
        }

        root?.let { r ->
            r.findViewById<ImageView>(R.id.icon)?.let { i ->
                i.setImageOrHide(icon)
            }
        }

        // The colour is applied after all content is bound. It covers title, text and value, and
        // is used as the icon's colour filter.
        textColor?.let { c ->
            root?.findViewById<TextView>(R.id.title)?.setTextColor(c)
            root?.findViewById<TextView>(R.id.text)?.setTextColor(c)
            root?.findViewById<TextView>(R.id.value)?.setTextColor(c)
            root?.findViewById<ImageView>(R.id.icon)?.setColorFilter(c)
        }

        // The chevron is made visible only when a click listener is given.
        onClick?.let { c ->
            clickListener = c
            root?.findViewById<View>(R.id.technical_chevron)?.let {chevron ->
                setVisible(chevron,true)
            }
        }
        // onViewCreated runs only while a screen reader is active, so subclass code placed there
        // is skipped otherwise.
        if (AccessibilityAnnouncer.isScreenReaderActive()) {
            onViewCreated(view)
        }

        return view
    }

    open fun onViewCreated(view: View) {
        // Do nothing
    }
}
