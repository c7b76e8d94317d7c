/*
 * A settings form with a radio choice for the Piano opt-in and, when the push flag is on, one for
 * push. The save button stays disabled until each shown group has a selection. Saving copies the
 * choices back to the setting items, resets the consent record, marks cookie consent as seen, and
 * finishes with RESULT_OK.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.View

class SettingsFragment : FormFragment3() {

    private val pianoOptInItem = PianoOptInSettingItem()
    /**
     * The flag is read once, at construction. When it is off, both pushItem and pushRadioItem stay
     * null.
     */
    private val pushItem = if (FeatureFlags.isPushSettingEnabled()) PushSettingItem() else null
    /**
     * The radio item only reuses the setting's title and subtitle; its selection is written back
     * to pianoOptInItem on save.
     */
    private val pianoRadioItem = RadioSettingItem(pianoOptInItem.title, pianoOptInItem.subtitle)
    private val pushRadioItem = pushItem?.let { RadioSettingItem(it.title, it.subtitle) }
    private var validateButton: ButtonItem2? = null

    private val spacerItem: ListItem3 = SpacerFormItem()

    override fun fillView() {
        addElement(spacerItem)
        spacerItem.addChildren(pianoRadioItem)
        if (pushRadioItem != null) {
            spacerItem.addChildren(pushRadioItem)
        }
        spacerItem.addChildren(CellLink(title = getDecodedString(R.string.cmp_view_settings_link)) {
            startActivity(AnalyticsTracker.createHelpIntent(context))
        })

        // The first element of the returned pair is kept as the save button so its enabled state
        // can be toggled.
        val pair = addValidateCancelButtons(getString(R.string.util_save))
        validateButton = pair.first
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any change in either group recomputes whether saving is allowed.
        pianoRadioItem.radioGroup?.setOnCheckedChangeListener { _, _ ->
            updateValidateButton()
        }
        pushRadioItem?.radioGroup?.setOnCheckedChangeListener { _, _ ->
            updateValidateButton()
        }

        // The initial call disables saving when a shown group starts without a selection.
        updateValidateButton()
    }

    override fun onAllFieldsValid() {
        pianoRadioItem.value?.let {
            // A selected value is cast to Boolean; with no selection nothing is written.
            pianoOptInItem.value = it as Boolean
        }
        pushRadioItem?.value?.let {
            pushItem?.value = it as Boolean
        }

        // On each save the consent record is reset first, then cookie consent is marked as seen.
        ConsentPreferences2().resetConsentRecord()
        ConsentPreferences2().setHasSeenCookiesConsent()

        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onInvalidFields(invalidFields: List<Validator>) {

    }

    // Enabled once every shown radio group has a selection
    private fun updateValidateButton() {
        // For example, with the push group shown but unselected the result is false; with the
        // group hidden and Piano chosen it is true.
        val b = pianoRadioItem.value != null && (pushRadioItem?.value != null || pushRadioItem == null)
        validateButton?.isEnabled = b
    }
}
