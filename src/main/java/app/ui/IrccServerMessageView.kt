/*
 * Server message view that switches its text between a technical style for LinkMessage items and
 * the style it had when inflated. It shows the chevron only in the technical case.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import com.e_i.bad.views.BadTextView

class IrccServerMessageView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_server_message) {

	private val chevronView: ImageView? = findViewById(R.id.technical_chevron)
	private val messageView: BadTextView? = findViewById(R.id.message)
	/**
	 * Captured at construction, before any bind changes the style, so restoreDefaultStyle can undo
	 * setTextAppearance.
	 */
	private val defaultTextColors = messageView?.textColors
	private val defaultTextSize = messageView?.textSize
	private val defaultTypeface = messageView?.typeface
	private val defaultLetterSpacing = messageView?.letterSpacing

	override fun bindData(item: Any?, pagingItem: PagingItem) {
		super.bindData(item, pagingItem)
		val isTechnical = item is LinkMessage
		if (isTechnical) {
			messageView?.setTextAppearance(R.style.TechnicalMessage)
		} else {
			messageView?.let { restoreDefaultStyle(it) }
		}
		chevronView?.setVisible(isTechnical)
		isClickable = true
	}

	private fun restoreDefaultStyle(view: BadTextView) {
		defaultTextColors?.let { view.setTextColor(it) }
		// textSize is read in pixels, so it is restored with COMPLEX_UNIT_PX; the default
		// scaled-pixel unit would enlarge it.
		defaultTextSize?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
		// Assigned without a null check, unlike the other defaults.
		view.typeface = defaultTypeface
		defaultLetterSpacing?.let { view.letterSpacing = it }
	}

	override fun resolveBackgroundColor(resources: ChatResources?): Int? {
		return resources?.serverMessageBackground
	}
}
