/*
 * Links a match expression to a category id as serializable data, with a helper that builds a
 * count-dependent text.
 */
package app.ui

import java.io.Serializable

data class Rule(
    val id: String? = null,
    val expression: String,
    val categoryId: String,
    var category: Category? = null,
    val totalTransactionsLinked: Int = 0
) : Serializable {

    companion object {
        fun pluralLabel(totalAccounts: Int) =
            TextTemplate.from(
                EncodedStringLoader.getDecodedString(
                    when {
                        // Counts above one pick the several form; one, zero and negatives pick the
                        // single form, and the count is then put under the key number.
                        totalAccounts > 1 -> carbon.R.string.transferring_rule_expression_several
                        else -> carbon.R.string.transferring_rule_expression_single
                    }
                )
            )
                .put("number", totalAccounts)
                .format()
                .toString()
    }
}
