/*
 * Turns a JSON object string with "amount" and "currency" members into a Money, returning null for
 * null input, JSON that is not an object, or any exception while parsing; parseValue exposes this
 * through the ValueParser interface.
 */
package app.ui

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Parses serialized amounts. Values should be in the format
 * of:
 *
 * `
 * {
 * "amount": "amount",
 * "currency": "currency"
 * } `
 */
class AmountJsonParser : ValueParser<FormattedValue> {
    override fun parseValue(value: String?): FormattedValue? {
        return parseAmount(value)
    }

    fun parseAmount(amountString: String?): Money? {
        // parse from the input string
        amountString?.let {
            try {
                val parser = JsonParser()
                val json = parser.parse(amountString)
                if (json !is JsonObject) {
                    return null
                }
                // A missing member or a non-numeric amount throws here, and the catch below passes
                // the exception to ViewUtils.info before null is returned.
                val amount = json["amount"].asDouble
                val currency = json["currency"].asString

                return Money(
                    amount,
                    currency
                )
            } catch (e: Exception) {
                ViewUtils.info(
                    e
                )
            }
        }

        return null
    }

    companion object
}
