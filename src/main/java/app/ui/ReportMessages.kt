/*
 * Serializable holder for a titled report's error and warning lists.
 */
package app.ui

import java.io.Serializable

data class ReportMessages(var title: String?, var errors: ArrayList<ValidationError2> = arrayListOf(),
    var warnings: ArrayList<ValidationError2> = arrayListOf()): Serializable
