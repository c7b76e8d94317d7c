/*
 * Lists the five entry points, covering IRCC elements and home cards.
 */
package app.ui

enum class EntryPoint {
    IRCC_BOTTOM_SHEET_DIALOG_ELEMENT,
    IRCC_CALL_ADVISOR_BOTTOM_SHEET_ELEMENT,
    IRCC_ADVISOR_ENTRY,
    ADVISOR_HOME_CARD_ENTRY,
    DOCUMENT_HOME_CARD_ENTRY
}
