/*
 * Shows a chat section header whose image, tint and title come from chatResources, and only for
 * PlaceholderMessage items.
 */
package app.ui

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.e_i.bad.views.BadTextView

class IrccChatTypeSectionView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_chat_type_section) {

	private val imageView: ImageView? = findViewById(R.id.image)
	private val titleView: BadTextView? = findViewById(androidx.loader.R.id.title)

	override fun bindData(item: Any?, pagingItem: PagingItem) {
		super.bindData(item, pagingItem)
		if (item is PlaceholderMessage) {
			imageView?.setImageOrHide(AppContext2.resolveChatHeader(context, chatResources.chatHeader))
			// Applies the tint when colorTint is set and otherwise clears the filter, so a view
			// bound again does not keep an earlier tint.
			if (!(chatResources.colorTint?.let {
				imageView?.setColorFilter(ContextCompat.getColor(context, it))
				true
			} ?: false)) {
				imageView?.setColorFilter(null)
			}
			// With no title resource, setTextOrHide gets null.
			titleView?.setTextOrHide(chatResources.chatHeaderTitle?.let { StringResources.getString(it) })
		}
	}
}
