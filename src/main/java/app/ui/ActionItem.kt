/*
 * Models one on-screen action as a serializable item with a link, an icon, a title and a type.
 * checkSpidValidity checks the item against type-dependent rules and writes its findings into a
 * shared ReportMessages, so findings from other objects validated earlier sit in the same lists.
 * It returns false only when it records errors. getProperties and getSpidDescription give a flat
 * text view of the same fields.
 */
package app.ui

import java.io.Serializable

open class ActionItem(
        var link: app.ui.Link? = null,
        var icon: String? = null,
        var title: String? = null,
        var type: ActionType? = null


) : Serializable, app.ui.SpidInfo {
    enum class ActionType {
        SUBMIT,
        SUBMIT_FINAL,
        SUBMIT_HINT,
        CANCEL,
        DYNAMIC_MANUAL,
        SELECTABLE_SUBMIT,
        LINK,
        MAIN_LINK
    }

    /**
     * A null type gives false, and so do SELECTABLE_SUBMIT and CANCEL.
     */
    val isSubmitAction: Boolean
        get() = type == ActionType.SUBMIT
                || type == ActionType.SUBMIT_HINT
                || type == ActionType.SUBMIT_FINAL

    override fun toString(): String {
        return "Item: action; Type: $type; Link: $link; Icon $icon; Title $title"
    }

    val localIcon: String?
        get() = if (icon?.startsWith("local://") == true) {
            icon?.substring("local://".length)
        } else {
            icon
        }

    /////////////
    // SpidInfo

    override fun checkSpidValidity(result: app.ui.ReportMessages, objectName: String): Boolean {
        // Warnings alone never clear this flag; only recorded errors do.
        var isValid = true

        type ?: run {
            result.errors.add(app.ui.ValidationError2("Missing or invalid action type", this, objectName))
            isValid = false
        }


        // SELECTABLE_SUBMIT skips every icon check, while a null type still goes through them.
        if (type != ActionType.SELECTABLE_SUBMIT) {
            if (icon == null) {
                result.warnings.add(app.ui.ValidationError2("Missing action icon", this, objectName))
            } else if (icon?.trim { it <= ' ' }?.isEmpty() == true) {
                result.warnings.add(app.ui.ValidationError2("Empty action icon", this, objectName))
            } else {
                if (icon?.startsWith("local://") == true) {
                    try {
                        // The resolver reports a missing drawable as id 0, and a thrown exception
                        // is recorded as the same warning.
                        val idImg = app.ui.ComponentRegistry.iconResolver.getDrawableIdForLocalImage(app.ui.AppContext.getAppContext(), icon?.replace("local://", ""))
                        if (idImg == 0) {
                            result.warnings.add(app.ui.ValidationError2("Icon is not present in the app", this, objectName))
                        }
                    } catch (e: Exception) {
                        result.warnings.add(app.ui.ValidationError2("Icon is not present in the app", this, objectName))
                    }
                } else {
                    result.warnings.add(app.ui.ValidationError2("Icon is not a local image", this, objectName))
                }
            }
        }

        // For link actions, icon warnings count as errors
        if (type == ActionType.LINK) {
            // This iterates over a copy so warnings can be removed during the loop. Every warning
            // whose name contains "icon", ignoring case, is moved to errors, including any
            // warnings already in result from earlier checks.
            result.warnings.toList().forEach {
                if (it.name.contains("icon", true)) {
                    result.errors.add(it)
                    result.warnings.remove(it)
                    isValid = false
                }
            }
        }


        // A missing link is allowed only for SUBMIT_HINT and DYNAMIC_MANUAL.
        if (link == null) {
            if (type != ActionType.SUBMIT_HINT && type != ActionType.DYNAMIC_MANUAL) {
                result.errors.add(app.ui.ValidationError2("Missing action link", this, objectName))
                isValid = false
            }
        }

        // Kotlin's infix and evaluates both sides, so the link is still validated and adds its
        // messages even when isValid is already false.
        return isValid and (link?.checkSpidValidity(result, objectName) ?: true)
    }

    override fun getSpidDescription(): String = toString()

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Only whether the link is present is reported, not its contents.
        map["link"] = if (link != null) "link is set" else "link is missing"
        map["icon"] = icon ?: ""
        map["title"] = title ?: ""
        // A null type is written as "null".
        map["type"] = type.toString()
        return map
    }
}
