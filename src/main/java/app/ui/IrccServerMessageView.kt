package app.ui

import android.content.Context
import android.widget.ImageView
import com.e_i.bad.views.BadTextView

class IrccServerMessageView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_server_message) {

	private val chevronView: ImageView? = findViewById(R.id.technical_chevron)
	private val messageView: BadTextView? = findViewById(R.id.message)

	/**
	 * Only LinkMessage gets the technical text style. The chevron is shown for LinkMessage and
	 * hidden otherwise.
	 */
	override fun bindData(item: Any?, pagingItem: PagingItem) {
		super.bindData(item, pagingItem)
		val isTechnical = item is LinkMessage
		if (isTechnical) {
			messageView?.setTextAppearance(R.style.TechnicalMessage)
		}
		chevronView?.setVisible(isTechnical)
		// Set on every bind, whatever the item type.
		isClickable = true
	}

	override fun resolveBackgroundColor(resources: ChatResources?): Int? {
		return resources?.serverMessageBackground
	}
}
