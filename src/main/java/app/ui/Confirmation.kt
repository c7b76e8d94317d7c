/*
 * Holds a confirmation's title and text, checks that both are filled in, and exposes them as a
 * description and a property map for the SpidInfo contract.
 */
package app.ui

import java.io.Serializable
import java.util.HashMap
import app.ui.ValidationError2 as ValidationError

class Confirmation(
        var title: String? = null,
        var text: String? = null
) : SpidInfo, Serializable {
    override fun getSpidDescription(): String
        = "Confirmation. title : $title text : $text"

    /**
     * Both fields are checked even after the first fails, so one call can add two errors. Blank
     * means null, empty or whitespace only.
     */
    override fun checkSpidValidity(reportMessages: ReportMessages, prefix: String): Boolean {
        var valid = true
        if (title.isNullOrBlank()) {
            reportMessages.errors.add(ValidationError("Confirmation title is null or empty", this, prefix))
            valid = false
        }
        if (text.isNullOrBlank()) {
            reportMessages.errors.add(ValidationError("Confirmation text is null or empty", this, prefix))
            valid = false
        }
        return valid
    }


    /**
     * A null field is left out of the map; a non-null but blank one is still put in.
     */
    override fun getProperties(): HashMap<String, String>
        = hashMapOf<String, String>().apply {
            title?.let { put("title", it) }
            text?.let { put("text", it) }
        }
}
