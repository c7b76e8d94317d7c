/*
 * Groups sub items under a named position and checks them, giving each sub item a path with its
 * index appended. When the position resolves to one of the tag container ids, each sub item must
 * also carry an output at the title position. A null or "default" position resolves through the
 * "lisa_holder" name.
 */
package app.ui

import java.io.Serializable
import app.ui.ValidationError2 as ValidationError

data class MappedSubItem(
    var position: String? = "default",
    var subItems: ArrayList<SpidItem>? = null
): Serializable, SpidInfo {
    override fun toString(): String {
        return "Item: MappedSubItem; Position: $position; SubItems : ${subItems?.count() ?: 0}"
    }

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var isValid = true

        if (path.isBlank()) {
            messages.errors.add(
                ValidationError(
                    "Missing sub item position",
                    this, path
                )
            )
            isValid = false
        }

        // Each sub item gets its own path, for example "root/subitems[2]" for the third one; a
        // null list is skipped.
        subItems?.forEachIndexed { i, item -> isValid = isValid and item.checkSpidValidity(messages, path + "/subitems[$i]") }

        // tag items specific validation
        if (spidPositionId in TagContainers.tagContainerIds) {
            // True when some sub item has null outputs or none at the title id; a null subItems
            // list gives false.
            val hasTitle = subItems?.any { it.outputs?.filter { output -> output.isAtPosition(androidx.loader.R.id.title) }.isNullOrEmpty() } ?: false
            if(hasTitle) {
                messages.errors.add(
                    ValidationError(
                        "Tag title is mandatory",
                        this, path
                    )
                )
                isValid = false
            }
        }

        return isValid
    }

    /* SpidInfo */
    override fun getSpidDescription(): String
        = toString()
    override fun getProperties(): HashMap<String, String>
        {
            return hashMapOf(
                "position" to "$position",
                "subitems" to "${subItems?.size ?: 0} subitems"
            )
        }

    val spidPositionId: Int get() {
        // A null position and the literal "default" both end up looked up as "lisa_holder".
        var containerName = position?: "default"
        if(containerName == "default") {
            containerName = "lisa_holder"
        }
        return ViewHelper2.getStringResId(containerName)
    }
}
