/*
 * Shows an operation row that adds a category label, a category icon and an optional animated
 * check mark for items that isBankItem accepts. bind stores the BindContext so later icon clicks
 * can report through it, and makes the root clickable only for selected items. bindData runs the
 * parent binding and stores the operation, then either sets up these extras or hides them. The
 * check icon exists only when showCheck was true at construction, because its stub is inflated in
 * init.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

open class SelectableItemHolder(
	context: Context,
	layoutRes: Int,
	private val showCheck: Boolean = false,
	private val clickable: Boolean = false
) : AccountOperationView(context, layoutRes) {
	/**
	 * Replaced on every bind; while it is still null, icon clicks report nothing.
	 */
	private var listener: BindContext? = null
	/**
	 * Stays false until this holder has played a check animation once, which changes how later
	 * binds treat checked items.
	 */
	private var checkedStateChanged = false

	protected val categoryView: TextView = findViewById(R.id.category)
	protected val iconView: ImageView = findViewById(androidx.loader.R.id.icon)
	private val amountView: BadTextView = findViewById(R.id.amount)
	private var checkIcon: LottieAnimationView? = null

	init {
		if (showCheck) {
			checkIcon = findViewById<ViewStub>(R.id.check_icon_stub)
				.run { inflate() }
				.findViewById(R.id.check_icon)
		}
	}

	override fun createAmountView(item: Operation): BadTextView = amountView

	override fun bind(item: PagingItem, above: PagingItem?, below: PagingItem?, holder: ItemViewHolder?, context: BindContext) {
		super.bind(item, above, below, holder, context)
		listener = context

		// Clickability follows item.isSelected, not the clickable constructor flag.
		getClickableRoot().isClickable = item.isSelected
	}

	override fun bindData(property: Any?, payload: PagingItem) {
		super.bindData(property, payload)

		setOperation(property as Operation)

		if (isBankItem(operation!!)) {
			val transaction = operation!! as CarbonTransaction

			categoryView.setTextOrHide(transaction.category?.label)
			iconView.loadCategoryIcon(transaction.category)

			// The icon gets a click handler only when clickable or showCheck is set.
			if (clickable || showCheck) {
				iconView.setOnClickListener { onIconClicked(this, it) }
			}

			val description = if (showCheck) R.string.selectable_item_holder_description_2 else R.string.selectable_item_holder_description
			iconView.contentDescription = getDecodedString(description)

			checkIcon?.setVisible(true)

			var targetProgress = 1f
			// Snaps when the item has no pending checked-state change and either this holder has
			// animated before or the item is unchecked. Example: a fresh holder binding a checked,
			// unchanged item plays forward; rebinding that item later snaps to 1, and an
			// unchecked, unchanged item snaps to 0.
			if (!transaction.checkedStateHasChangedSinceLastDisplay && (checkedStateChanged || !transaction.isChecked)) {
				if (!transaction.isChecked) {
					targetProgress = 0f
				}
				// jump to the end state without animating
				if (checkIcon?.progress != targetProgress) {
					checkIcon?.setProgress(targetProgress)
				}
			} else {
				// Clearing the item's flag makes the next bind of the same item snap instead of
				// replaying.
				checkedStateChanged = true
				transaction.checkedStateHasChangedSinceLastDisplay = false
				// A negative speed plays the animation backwards, toward the unchecked frame.
				checkIcon?.setSpeed(if (!transaction.isChecked) -1f else 1f)
				checkIcon?.playAnimation()
			}

		} else {
			categoryView.setVisible(false)
			checkIcon?.setVisible(false)
			// Items that are not bank items drop the icon listener, so their icon clicks no longer
			// report.
			iconView.setOnClickListener(null)

			// With the A/B flag on, dated operations keep the icon view but have it cleared by
			// BundleHelper.clearIcon; all other cases hide the icon.
			if (operation is DatedOperation && FeatureFlags.isAbEnabled()) {
				BundleHelper.clearIcon(iconView)
			} else {
				iconView.setVisible(false)
			}
		}
	}

	open fun isBankItem(item: Operation): Boolean {
		return item is CarbonTransaction
	}

	/**
	 * Builds a new PagingItem from the current item's payload and selection, using false when
	 * there is no current item, and reports it with the operation and holder.
	 */
	private fun onIconClicked(holder: SelectableItemHolder, view: View) {
		// item type -5506 marks a click on the icon
		listener?.onItemClicked(holder.operation, holder.currentHolder,
			PagingItem(-5506, holder.currentItem?.payload, holder.currentItem?.isSelected ?: false))
	}
}
