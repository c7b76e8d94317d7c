package app.ui

import java.io.Serializable

/**
 * One `TransactionData` entry of a [Transaction2]: a code (ALEA, MNT, DATE...), its value, and the
 * description shown next to it.
 */
class TransactionData : Serializable {

    var code: String? = null
    var value: String? = null
    var description: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
