package app.ui

/**
 * The validate/cancel dialog under the name its callers give it: the same class as [ActionDialog]
 * (same factory: title, message, validate and cancel labels, layout, listener).
 */
typealias ValidateDialog = ActionDialog
