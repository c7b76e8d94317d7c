/*
 * Models one list picker entry with a value, a name, a selection flag and output fields, and
 * checks it against a shared report. A null value is reported as an error but a blank one only as
 * a warning. At least one output is required, and then every output is asked to check itself.
 * Equality and hashing use the value, the selection flag and the outputs, but ignore the name.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import app.ui.ValidationError2 as ValidationError

class ListPickerEntry(
    var value: String? = null,
    var name: String? = null,
    @SerializedName("selected") var isSelected: Boolean = false,
    var outputs: ArrayList<OutputField>? = null
): Serializable, SpidInfo {
    override fun toString(): String = value ?: ""

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var isValid = true

        if (value == null) {
            messages.errors.add(
                ValidationError(
                    "Missing listpicker entry input value",
                    this, path
                )
            )
            isValid = false
        }
        else if (value.isNullOrBlank()) {
            messages.warnings.add(
                ValidationError(
                    "Empty listpicker entry input value",
                    this, path
                )
            )
        }

        if(outputs.isNullOrEmpty()) {
            messages.errors.add(
                ValidationError(
                    "Listpicker entry has no outputs",
                    this, path
                )
            )
            isValid = false
        }
        else {
            outputs!!.forEach { output ->
                isValid = isValid and output.checkSpidValidity(messages, path)
            }
        }

        return isValid
    }

    /* SpidInfo */
    override fun getSpidDescription(): String
        = "Item: inputItem; Value: $value; Selected ${isSelected}"
    override fun getProperties(): HashMap<String, String>
        {
            return hashMapOf(
                "value" to "${value ?: "no value"}",
                "selected" to "${isSelected}",
                "outputs count" to (outputs?.size?.toString() ?: "0"),
            )
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ListPickerEntry

        if (isSelected != other.isSelected) return false
        if (value != other.value) return false
        if (outputs != other.outputs) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, which agrees with equals
        // treating two null values as equal.
        var result = value.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (outputs?.hashCode() ?: 0)
        return result
    }
}
