/*
 * Response data that says whether Paylib is available. It is false by default.
 */
package app.ui

data class PaylibState(val hasPaylib: Boolean = false) : ResponseData()
