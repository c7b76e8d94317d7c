/*
 * Square menu card that binds a MenuItem2: its title, a "_plus" variant of its image, and a
 * highlighted style chosen from its config map. Because the view can be rebound, the unhighlighted
 * branch clears the background tint and restores the title colors captured on first bind.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class MenuCard(context: Context) : SimpleItemView(context) {

    private var defaultTitleColors: ColorStateList? = null

    init {
        icon.visibility = View.VISIBLE
    }

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        // Items that are not MenuItem2 leave the view unchanged.
        val data = item as? MenuItem2 ?: return
        setTitleText(data.title)
        SpidViewMapper.loadImage(icon, "${data.image}_plus")
        icon.setColorFilter(ContextCompat.getColor(context, R.color.menu_card_2))
        val titleView = findViewById<TextView>(R.id.title)
        // Captured once, on the first bind, so later binds can restore the original colors.
        if (defaultTitleColors == null) defaultTitleColors = titleView?.textColors
        // Only a Boolean true under "highlighted" counts; a missing key, a null config or the
        // string "true" falls to the else branch.
        if (data.config?.get("highlighted").let { it as? Boolean } == true) {
            val rootView = findViewById<ViewGroup>(R.id.root_clickable_content)
            rootView.background.setTint(ContextCompat.getColor(context, R.color.menu_card_set_tint))

            val icon = findViewById<ImageView>(R.id.icon)
            icon.setColorFilter(ContextCompat.getColor(context, R.color.menu_card))

            val title = findViewById<TextView>(R.id.title)
            title?.setTextColor(ContextCompat.getColor(context, R.color.menu_card_set_text_color))
        } else {
            findViewById<ViewGroup>(R.id.root_clickable_content).background.setTintList(null)
            defaultTitleColors?.let { titleView?.setTextColor(it) }
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_menu_card

    override fun shouldShowChevron(): Boolean = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ensure height equals width for square shape
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
