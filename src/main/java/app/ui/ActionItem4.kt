/*
 * Menu item carrying a callback; its validation becomes deactivation confirmation texts.
 */
package app.ui

class ActionItem4(title: String, validation: ValidationInfo?, val action: () -> Unit) : MenuItem3(title, deactivationConfirmationTexts = validation)
