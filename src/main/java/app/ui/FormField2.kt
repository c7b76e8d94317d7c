/*
 * Form field that keeps its value as raw text with a declared type, and turns it into a typed
 * object or a display string. typedValue and format follow the same branches by type, and both
 * fall back to the raw text when parsing throws IllegalArgumentException.
 */
package app.ui

import java.io.Serializable
import timber.log.Timber

class FormField2 : Serializable {
    enum class FieldType {
        DATE, MONTANTDEVISE, MONTANTMNT2, TAUX, STRING
    }

    var libelle: String? = null
    var name: String? = null
    var valeur: String? = null
    var type: FieldType = FieldType.STRING
    var isBold: Boolean? = null

    /**
     * Gives a DateValue, Money or Percentage by type; STRING, and DATE text that is not all
     * digits, come back unchanged.
     */
    val typedValue: Any?
        get() {
            return try {
                if (valeur == null) {
                    null
                } else if (FieldType.DATE == type) {
                    // The pattern needs at least one character and digits only, so any separator
                    // keeps the text as it is.
                    if (valeur?.matches("[0-9]+".toRegex()) == true) {
                        DateValue.parse(valeur)
                    } else {
                        valeur
                    }
                } else if (FieldType.MONTANTDEVISE == type || FieldType.MONTANTMNT2 == type) {
                    Money.parse(valeur!!)
                } else if (FieldType.TAUX == type) {
                    Percentage.parse(valeur!!)
                } else {
                    valeur
                }
            } catch (e: IllegalArgumentException) {
                Timber.i(e)
                valeur
            }
        }

    /**
     * Never returns null: a missing value, or a parse that yields null, ends as an empty string
     * through the final elvis.
     */
    fun format(): String {
        return try {
            if (valeur == null) {
                ""
            } else if (FieldType.DATE == type) {
                if (valeur?.matches("[0-9]+".toRegex()) == true) {
                    DateValue.parse(valeur)?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)
                } else {
                    valeur
                }
            } else if (FieldType.MONTANTDEVISE == type || FieldType.MONTANTMNT2 == type) {
                Money.parse(valeur!!)?.format(Money.SIGNED_AMOUNT_FORMATTER)
            } else if (FieldType.TAUX == type) {
                Percentage.parse(valeur!!)?.format(Percentage.WITH_PLUS_SIGN_FORMATTER)
            } else {
                valeur
            }
        } catch (e: IllegalArgumentException) {
            Timber.i(e)
            valeur
        } ?: ""
    }
}
