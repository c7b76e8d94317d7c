package app.ui

/**
 * Base class of items displaying colored amount.
 */
 abstract class ColoredAmountItem (
     val amountFormatter: CurrencyFormatter?,
     val color: ColorMode, // the color of the amount
     override val keyValue: String? = null // the key of the item
 ) : KeyedValue {
    /**
     * Colors the amount according to the sign.
     */
    enum class ColorMode(val colorState: Money.SignDisplay) {
        NONE(Money.SignDisplay.NONE),
        /**
         * PRIMARY maps to the DEFAULT sign display; the other modes map to the display of the same
         * name.
         */
        PRIMARY(Money.SignDisplay.DEFAULT),
        ONLY_POSITIVE(Money.SignDisplay.ONLY_POSITIVE_GREEN),
        ONLY_NEGATIVE(Money.SignDisplay.ONLY_NEGATIVE_RED),
        POSITIVE_NEGATIVE(Money.SignDisplay.POSITIVE_NEGATIVE)
    }
 }
