/*
 * Binds a menu item into a settings row with a title, a subtitle and a check control, and reports
 * each toggle of that control to the listener passed in. bindData sets the control's state
 * according to the item's type, makes a row tap toggle the control, and routes the control's
 * change callback through onCheckedChanged to the listener. For opt-in items with the opt-out flag
 * on, a second switch row is bound to an opt-out setting and disables the main control while it is
 * on. Listeners are detached before state is written so that binding itself does not report
 * changes.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import app.ui.ShapeData.Companion.setTextOrHide
import app.ui.ShapeData.Companion.setVisible
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class CheckableItemView2(
        context: Context,
        layoutRes: Int  = R.layout.re_molecule_setting,
        private val listener : (MenuItem3, Boolean) -> Unit
) : BaseItemView(context, layoutRes) {

    private val titleView = findViewById<BadTextView>(androidx.loader.R.id.title)
    private val subtitleView = findViewById<BadTextView>(R.id.subtitle)
    private val checkBox = findViewById<CompoundButton>(R.id.check)
    private val subTextsContainer = findViewById<LinearLayout>(R.id.sub_texts_VG)
    private val checkSubView = findViewById<SwitchRowView>(R.id.check_sub)

    /**
     * Acts only when the opt-out flag is on: it removes the click listener from clickableRoot,
     * hides the sub-text block while checked and shows it while unchecked; both binding and later
     * toggles call it.
     */
    private fun updateSubTexts(isChecked: Boolean) {
        if (FeatureFlags.isOptOutEnabled()) {
            clickableRoot.setOnClickListener(null)
            if (isChecked) {
                subTextsContainer.visibility = View.GONE
            } else {
                subTextsContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun bindData(data: Any?, pagingItem: PagingItem) {
        val item = data as? MenuItem3 ?: return

        // Without this, the isChecked writes below would fire the previous item's listener with
        // values that come from binding, not from the user.
        checkBox.setOnCheckedChangeListener(null)

        // Reset on each bind, since a recycled row may have hidden or disabled it.
        setVisible(checkBox, true)
        checkBox.isClickable = true
        checkBox.isEnabled = true

        setTextOrHide(titleView, item.title)
        setTextOrHide(subtitleView, item.subtitle)

        when (item) {
            is ConditionalItem -> {
                // A null value counts as unchecked, and a non-null value is checked only when the
                // predicate returns true.
                checkBox.isChecked = item.value?.let(item.predicate) == true
            }
            is PianoOptInSettingItem -> {

                setVisible(checkBox, item.isSelectable)
                checkBox.isChecked = item.value
                updateSubTexts(checkBox.isChecked)

                //aggiungo gestione opt out
                if (FeatureFlags.isOptOutEnabled()) {
                    bindSubCheck()
                }

            }
            is PreferenceItem2 -> {

                setVisible(checkBox, item.isSelectable)
                // The value must hold a Boolean; any other value, null included, makes this cast
                // throw.
                checkBox.isChecked = item.value as Boolean

                // BooleanSetting rows are read-only: the control can neither be clicked nor
                // enabled, and the row click is cleared further down.
                if (item is BooleanSetting) {
                    checkBox.isClickable = false
                    checkBox.isEnabled = false
                }
            }
            is IntentToggleItem -> {

                setVisible(checkBox, item.isCheckable)
                checkBox.isChecked = item.checked
            }
            else -> setVisible(checkBox, false)
        }

        // A row tap toggles the control, so it reaches the listener through the same change
        // callback as a direct tap on the control.
        if (item !is BooleanSetting) {
            setOnClickListener{ view -> onRowClick(this, view) }
        } else {
            setOnClickListener(null)
        }


        // Attached last, so only changes made after binding reach the listener.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(item, this, buttonView, isChecked)
        }

    }

    /**
     * Creates a new opt-out item on each bind and takes its state from that item. Does nothing
     * when the row has no sub switch. While the sub switch is on, the main control is disabled.
     */
    private fun bindSubCheck() {
        val optOutItem = PianoOptOutSettingItem()
        checkSubView?.run {
            isChecked = optOutItem.value as Boolean
            checkBox.isEnabled = !isChecked
            setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onSubCheckChanged(this@CheckableItemView2, optOutItem, buttonView, isChecked)
            }
        }
    }

    companion object {
        private fun onCheckedChanged(
                item: MenuItem3,
                itemView: CheckableItemView2,
                button: CompoundButton?,
                isChecked: Boolean
        ) {
            // For opt-in items, the sub-texts are updated before the listener is told.
            if (item is PianoOptInSettingItem) {
                itemView.updateSubTexts(isChecked)
            }
            (itemView.listener)(item, isChecked)
        }

        /**
         * Writes the sub switch state into the opt-out item and disables the main control while it
         * is on.
         */
        private fun onSubCheckChanged(itemView: CheckableItemView2, optOutItem: PianoOptOutSettingItem, button: CompoundButton?, isChecked: Boolean) {
            itemView.checkBox.isEnabled = !isChecked
            optOutItem.value = isChecked
        }

        private fun onRowClick(itemView: CheckableItemView2, view: View) {
            itemView.checkBox.toggle()
        }
    }

}
