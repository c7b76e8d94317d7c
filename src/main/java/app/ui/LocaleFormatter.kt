package app.ui

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * The number format of the coordinates sent to the branch search: a dot as decimal separator and
 * no grouping, whatever the device's locale.
 */
object LocaleFormatter {
    val formatter: NumberFormat = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US))
}
