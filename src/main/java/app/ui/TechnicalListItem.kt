/*
 * Binds an optional title, subtitle, value and icon into a list row and hides each one that is
 * null. It applies one tint to every view that is present, and it shows a chevron only when a
 * click listener is given. The view IDs are constructor parameters, so layouts with other IDs can
 * reuse the same binding.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.cm_prod.bad.R

open class TechnicalListItem(
    @LayoutRes layoutId: Int,
    private val title: String? = null,
    var subtitle: String? = null,
    private val value: String? = null,
    private val icon: Drawable? = null,
    @ColorInt var tintColor: Int? = null,
    private val onClickListener: View.OnClickListener? = null,
    @param:IdRes private val rootId: Int = R.id.root,
    @param:IdRes private val titleId: Int = androidx.loader.R.id.title,
    @param:IdRes private val subtitleId: Int = androidx.loader.R.id.text,
    @param:IdRes private val valueId: Int = R.id.value,
    @param:IdRes private val iconId: Int = androidx.loader.R.id.icon,
    @param:IdRes private val chevronId: Int = R.id.spid_technical_chevron,
) : ListItem3(layoutId) {


    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        // Every lookup goes through this root, so the layout must contain rootId; the child views
        // may be missing.
        val root = view.findViewById<ViewGroup>(rootId)
        val titleView: TextView? = root.findViewById<TextView?>(titleId)?.apply {
            setTextOrHide(title)
        }
        val subtitleView: TextView? = root.findViewById<TextView?>(subtitleId)?.apply {
            setTextOrHide(subtitle)
        }
        val valueView: TextView? = root.findViewById<TextView?>(valueId)?.apply {
            setTextOrHide(value)
        }
        val iconView: ImageView? = root.findViewById<ImageView?>(iconId)?.apply {
            setImageOrHide(icon)
        }
        // Tinting
        tintColor?.let {
            titleView?.setTextColor(it)
            subtitleView?.setTextColor(it)
            valueView?.setTextColor(it)
            iconView?.setColorFilter(it)
        }

        // The row becomes clickable only with a listener, and the chevron is shown as the cue;
        // without a listener it keeps whatever visibility the layout gives it.
        onClickListener?.let {
            clickListener = it
            root.findViewById<View?>(chevronId)?.let { image ->
                image.setVisible(true)
            }
        }
        return view
    }

}
