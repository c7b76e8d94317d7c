/*
 * Holds an optional source link and validates it, reporting a missing link as an error or handing
 * the check to the link itself.
 */
package app.ui

import java.io.Serializable

/**
 * This data element holds the link to a data source.
 */
data class SourceItem (

        var link: Link?=null
) : Serializable, SpidInfo {
    override fun checkSpidValidity(report: ReportMessages, name: String): Boolean {
        // A present link is checked under the name extended with "/link", so "feed" becomes
        // "feed/link".
        return if (link == null) {
            report.errors.add(ValidationError2("Missing source link", this, name))
            false
        } else
            link!!.checkSpidValidity(report, "$name/link")
    }

    override fun getProperties(): HashMap<String, String> {
        return hashMapOf("link" to if (link != null) "link is set" else "link is not set")
    }

    override fun getSpidDescription(): String {
        return "Item: source"
    }
}
