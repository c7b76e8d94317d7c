/*
 * Gives the time picker dialog the same themed inflation as ThemedActionDialog. The create factory
 * presets the picker to a given hour and minute, sets the button labels and layout, links the
 * listener, and stores the theme under SPID_THEME_EXTRA.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import java.util.Calendar

class ThemedTimePickerDialog : TimePickerDialog(), ThemeHost {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val themeId = getTheme2()
        if (themeId != null) {
            val clonedInflater = themeId.cloneInflater(baseInflater)
            if (clonedInflater != null) {
                return clonedInflater
            }
        }
        return baseInflater
    }

    companion object Factory {

        /**
         * Create new [ThemedTimePickerDialog] instance
         *
         * @throws ClassCastException if listener is not a [ResultHandler2]
         */
        fun create(
            currentHour: Int,
            currentMinute: Int,
            positiveButtonLabel: CharSequence?,
            negativeButtonLabel: CharSequence?,
            themeRes: Int,
            theme: ThemeId?,
            listener: ActionListener2?
        ): ThemedTimePickerDialog {
            val pickerDialog = ThemedTimePickerDialog()

            // Starts from the current date and time, so only the hour and minute are replaced; the
            // day and the seconds stay as they are now.
            val calendar = Calendar.getInstance()
            // HOUR_OF_DAY uses the 0–23 range; a default lenient Calendar rolls values outside it
            // over into the next day.
            calendar[Calendar.HOUR_OF_DAY] = currentHour
            calendar[Calendar.MINUTE] = currentMinute

            pickerDialog.date = calendar
            pickerDialog.layoutId = themeRes
            pickerDialog.validateText = positiveButtonLabel
            pickerDialog.cancelText = negativeButtonLabel

            // As in ThemedActionDialog, a listener that is not a ResultHandler2 throws
            // ClassCastException, and null passes through as null.
            pickerDialog.setOwner(listener as ResultHandler2?)

            pickerDialog.setArguments(BundleHelper.put(Bundle(), "SPID_THEME_EXTRA", theme))
            return pickerDialog
        }

    }
}
