/*
 * Sealed base for menu items: mutable title and subtitle, optional validation and analytics
 * callback.
 */
package app.ui

sealed class MenuItem3(
    var title: String,
    var subtitle: String? = null,
    val deactivationConfirmationTexts: ValidationInfo? = null,
    val analytics: (() -> Unit)? = null
)
