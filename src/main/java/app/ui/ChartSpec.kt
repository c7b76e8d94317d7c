package app.ui

import java.io.Serializable

/**
 * Specification of a chart.
 */
data class ChartSpec(
    /**
     * Type of chart.
     */
    var type: ChartType?,
    /**
     * Whether the chart places its origin automatically.
     */
    var isAutoOrigin: Boolean? = false,
    /**
     * Title of this chart.
     */
    var title: String?,
    /**
     * Array of entries that make this chart's data.
     */
    var entries: ArrayList<DataEntry>?,
    /**
     * Color of this chart.
     */
    var color: CellValue.CellColor?,
    /**
     * Type of rendering for the chart.
     */
    var typeStyle: TypeStyle? = TypeStyle.ROUND
) : SpidInfo, Serializable {
    override fun getSpidDescription(): String {
        return toString()
    }

    override fun getProperties(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        properties["type"] = type?.toString() ?: "type is not set"
        properties["isAutoOrigin"] = isAutoOrigin.toString()
        // A missing title or color becomes an empty string, while a missing type gets an explicit
        // message.
        properties["title"] = title ?: ""
        properties["color"] = color?.name ?: ""
        // When entries is null, the template yields "null entries".
        properties["entries"] = "${entries?.size} entries"
        properties["typeStyle"] = typeStyle?.name ?: ""

        return properties
    }

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var valid = true

        // Type is the only field required at this level. A null entries list skips the entry
        // checks entirely.
        if (type == null) {
            messages.errors.add(ValidationError2(
                "Missing chart's type",
                this,
                path
            ))
            valid = false
        }

        // The non-short-circuiting and still validates every entry after a failure. Each entry
        // reports errors under its own indexed path, e.g. "charts/entries[2]".
        entries?.forEachIndexed { index, dataEntry ->
            valid = valid and dataEntry.checkSpidValidity(messages, "$path/entries[$index]")
        }

        return valid
    }

    enum class ChartType {
        /**
         * A classic pie chart.
         */
        PIE,
        /**
         * Similar to a [PIE] chart but shows only half of the plane.
         */
        HALF_PIE,
        /**
         * A chart which corresponds to a simple bar chart, with only one value for column.
         */
        BAR,
        /**
         * A chart which is like a bar chart but that shows multiple values for each label.
         */
        GROUP_BAR,
        /**
         * A line chart.
         */
        LINE
    }


    /**
     * Type of bar rendering.
     */
    enum class TypeStyle {
        /**
         * "Sharp" version of bars.
         */
        SHARP,
        /**
         * "Round" version of bars.
         */
        ROUND
    }
}
