/*
 * Holds one validation finding as a mutable, serializable value; changing a field changes its
 * equality and hash.
 */
package app.ui

import java.io.Serializable

data class ValidationError2(
    var name: String,
    var checkedItem: SpidInfo,
    var position: String
) : Serializable
