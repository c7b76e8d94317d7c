/*
 * Detail of an operation whose action type comes from the stored value or, if none, from its type
 * code; once a non-DEFAULT type is stored, later writes are ignored.
 */
package app.ui

import java.io.Serializable

class OperationDetail : Serializable {
    var type: String? = null
    var value: String? = null
    var gpmCardContract: String? = null
    var gpmCardRop: String? = null

    var operationType: ActionType? = null
        get() = field ?: ActionType.fromCode(type)
        set(value) {
            // only an unset or default type may be replaced
            if (field == null || field === ActionType.DEFAULT) {
                field = value
            }
        }
}
