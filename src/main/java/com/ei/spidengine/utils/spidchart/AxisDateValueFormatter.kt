/*
 * Formats an axis label: the axis value picks a timeData entry, which is formatted as a date;
 * out-of-range values show "0".
 */
package com.ei.spidengine.utils.spidchart

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import app.ui.EIApplication

class AxisDateValueFormatter(private val timeData: List<Float>, val format: String) : ValueFormatter() {

	override fun getFormattedValue(value: Float): String {
		// Values in [size - 0.5, size) round up to size and wrap to index 0; for example, size 4
		// and value 3.6 give index 0.
		return if (value < timeData.size) SimpleDateFormat(format, EIApplication.locale).format(timeData[value.roundToInt() % timeData.size])
		else "0"
	}

}
