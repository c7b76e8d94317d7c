/*
 * A single-value enum naming the saved-data retrieval action.
 */
package app.ui

enum class SavedDataAction { RETRIEVE_SAVED_DATA }
