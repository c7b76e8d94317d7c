/*
 * Adds a position string to an action item, checks that the item has both a link and a non-blank
 * position, and includes that position in the item's property map.
 */
package app.ui

import java.io.Serializable
import app.ui.ValidationError2 as ValidationError

class ActionItem2(
    var position: String? = null,
    link: Link? = null,
    label: String? = null,
    description: String? = null,
    type: ActionType? = null,
) : ActionItem(link, label, description, type), Serializable {

    /**
     * Compares the name that getResourceName gives for resId with position by equality.
     */
    fun isAtPosition(resId: Int) = getResourceName(resId) == this.position

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var isValid = true

        if (link == null) {
            messages.errors.add(
                ValidationError(
                    "Missing action link",
                    this, path
                )
            )
            isValid = false
        }
        else {
            // Reached only when a link is present, so the link's own result sets validity before
            // the position check can lower it.
            isValid = link!!.checkSpidValidity(messages, path)
        }

        // A null or blank position is reported as a missing position.
        if(position.isNullOrBlank()) {
            messages.errors.add(
                ValidationError(
                    "Missing or invalid position",
                    this, path
                )
            )
            isValid = false
        }

        return isValid
    }

    override fun getProperties(): HashMap<String, String>
        {
            val properties = super.getProperties()
            // A null position is stored as an empty string, so the key is always present.
            properties["position"] = "${this.position ?: ""}"
            return properties
        }
}
