package app.ui

import java.io.Serializable
import java.util.HashMap

abstract class Pagination: Serializable, ReportView {
    var link: ActionLink? = null

    override fun checkSpidValidity(report: ValidationReport, link: String): Boolean {
        val actionLink = this.link
        // Without a link nothing else can be checked, so validation stops here.
        if(actionLink == null) {
            report.errors.add(ReportItem(
                "This element must specify a link",
                this,
                link
            ))
            return false
        }
        // Nested reports get the path "$link/link".
        return actionLink.checkSpidValidity(
            report,
            "$link/link"
        )
    }

    override fun getProperties(): HashMap<String, String> {
        return hashMapOf("link" to (if(link != null) "link is set" else "link is missing"))
    }

}
