/*
 * Holds three nullable strings, the third null by default, and prints them under the labels aux,
 * Aux and auX.
 */
package app.ui

data class StringTriple(val first: String?, val second: String?, val third: String? = null) {
    override fun toString(): String = "oX(aux=$first, Aux=$second, auX=$third)"
}
