/*
 * Holds the four strings that createFromInfo passes to create, in the order they are declared.
 */
package app.ui

data class ValidationInfo(
    val title: String,
    val subtitle: String,
    val body: String,
    val hint: String
)
