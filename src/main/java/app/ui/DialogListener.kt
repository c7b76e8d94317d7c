package app.ui

/**
 * The validate/cancel listener under the name its callers give it: the same interface as
 * [ActionListener2] (onPositive, onNegative, handleEvent).
 */
typealias DialogListener = ActionListener2
