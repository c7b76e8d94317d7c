/*
 * A single-value enum identifying the credit product card item element.
 */
package app.ui

enum class CreditCardElement {ELEMENT_CREDIT_PRODUCT_CARD_ITEM}
