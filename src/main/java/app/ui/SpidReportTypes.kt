package app.ui

/*
 * Names the page models use for the Spid validation types.
 */

/** A page element that can be checked and described in a validation report. */
typealias ReportView = SpidInfo

/** The report a page check fills. */
typealias ValidationReport = ReportMessages

/** One error or warning of a validation report. */
typealias ReportItem = ValidationError2
