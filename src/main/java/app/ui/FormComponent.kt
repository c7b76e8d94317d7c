package app.ui

/**
 * An element of a Spid form: the list item base its elements share.
 */
typealias FormComponent = ListItem3
