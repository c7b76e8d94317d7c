package app.ui

import java.io.Serializable

/**
 * Simple data object used to describe an entry in a chart.
 */
data class DataEntry(
    /**
     * Name of this entry.
     */
    var key: CellValue? = null,
    /**
     * Value that corresponds to this entry.
     */
    var value: CellValue? = null
) : SpidInfo, Serializable {

    override fun getSpidDescription(): String {
        return toString()
    }

    override fun getProperties(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        // Records only whether key is set, never its content.
        properties["key"] = if (key != null) "key is set" else "key is not set"
        properties["value"] = if (value!= null) "value is set" else "value is not set"

        return properties
    }

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var valid = true

        // Only a missing value counts as an error; a null key still passes validation.
        if (value == null) {
            messages.errors.add(ValidationError2(
                name = "Missing value in entry",
                checkedItem = this,
                position = path
            ))
            valid = false
        }

        return valid
    }
}
