/*
 * Kinds of requirement that Requirement.checkSpidValidity switches on when checking values.
 */
package app.ui

enum class RequirementType {
    MAX_LENGTH,
    CHECKED,
    ITEM_CLICKED,
    MIN_LENGTH,
    MIME_TYPE,
    DATE_FORMAT,
    MIN_SELECTABLE_ITEMS,
    MAX_SELECTABLE_ITEMS
}
