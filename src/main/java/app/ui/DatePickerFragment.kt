/*
 * Builds a date picker dialog with an optional custom theme. The factory copies the date, layout,
 * button texts, owner, pattern and mode onto a new fragment and stores the theme id in its
 * arguments. onGetLayoutInflater clones the inflater through theme2 when that is set.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import java.io.Serializable
import java.util.Calendar

/**
 * Dialog for selecting a date.
 */
class DatePickerFragment : DatePickerDialog(), ThemeHost {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // When theme2 is null, the base inflater is returned unchanged, so no custom theme
        // applies.
        return theme2?.cloneInflater(baseInflater) ?: baseInflater
    }

    /**
     * Creates [DatePickerFragment] instances.
     */
    companion object Factory {

        fun create(
            value: DateValue = DateValue(),
            pattern: String? = null,
            confirmText: CharSequence?,
            cancelText: CharSequence?,
            layoutId: Int,
            themeId: ThemeId?,
            actionListener: ActionListener2?,
            displayMode: DatePickerDialog.PatternMode,
        ): DatePickerFragment {
            return DatePickerFragment().also { fragment ->
                val calendar = Calendar.getInstance().also {
                    it.time = value.date
                }
                fragment.date = calendar
                fragment.layoutId = layoutId
                fragment.validateText = confirmText
                fragment.cancelText = cancelText
                fragment.setOwner(actionListener)
                fragment.setPattern(pattern)
                fragment.setMode(displayMode)
                // The theme id goes into the arguments under "SPID_THEME_EXTRA". Android restores
                // fragment arguments when it recreates the fragment.
                fragment.arguments = BundleHelper.withSerializable(Bundle(), "SPID_THEME_EXTRA", themeId as Serializable?)
            }
        }
    }
}
