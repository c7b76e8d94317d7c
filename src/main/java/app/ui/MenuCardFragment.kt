/*
 * Shows one menu item as a large card. The item comes serialized in the fragment arguments and is
 * read lazily on first use. It supplies the title and the image, and its config can give
 * background and foreground colors. Tapping the card logs analytics, then opens the item's own
 * intent when it has no sub-menus, or else a menu screen built from the item.
 */
package app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.io.Serializable

class MenuCardFragment : ElementListFragment() {
    companion object {
        fun newInstance(content: Serializable): MenuCardFragment {
            val args = Bundle().apply {
                // The key must match the one itemLazy reads.
                putSerializable("EXTRA_ITEM_HOLDER", content)
            }
            return newFragment(MenuCardFragment::class.java, args)
        }
        private fun onCardClick(view: MenuCardFragment) {
            view.item?.logAnalytics(false)
            val menus = view.item?.menus
            // With null or empty menus, the item's intent is started when it has one; with no
            // intent, the tap only logs.
            if (menus.isNullOrEmpty())
                view.item?.intent?.let { view.startActivity(it) }
            else {
                view.startActivity(MenuPlusActivity.createIntent(view.context, view.item))
            }
        }
    }

    /**
     * Null when the argument is absent or is not a MenuItem2; every field shown then stays at its
     * layout default.
     */
    private val itemLazy = lazy { (arguments?.getSerializable("EXTRA_ITEM_HOLDER") as? MenuItem2) }
    private val item get() = itemLazy.value

    private val layoutRes = R.layout.item_menu_card_large

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(layoutRes, container, false) ?: View(AppContext.getAppContext())
        val titleTV = view.findViewById<BadTextView>(androidx.loader.R.id.title)
        val icon = view.findViewById<ImageView>(androidx.loader.R.id.icon)

        titleTV?.text = item?.title
        ImageLoader.loadImage(icon, item?.image)
        // Colors are config strings such as "#FF0000"; Color.parseColor throws on a non-empty
        // string it cannot parse.
        val bgColor = item?.config?.get("bgColor") as? String?
        val fgColor = item?.config?.get("fgColor") as? String?
        if(!bgColor.isNullOrEmpty()){
            val bgTint = Color.parseColor(bgColor)
            view.findViewById<ViewGroup>(R.id.root_clickable_content).background.setTint(bgTint)
        }
        if(!fgColor.isNullOrEmpty()){
            val fgTint = Color.parseColor(fgColor)
            icon.setColorFilter(fgTint)
            titleTV.setTextColor(fgTint)
        }
        view.findViewById<ViewGroup>(R.id.root_clickable_content)?.setOnClickListener { onCardClick(this@MenuCardFragment) }
        return view
    }

}
