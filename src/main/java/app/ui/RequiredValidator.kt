/*
 * Fails for null and for an empty string; any other non-null value passes.
 */
package app.ui

class RequiredValidator(message: String? = null) : Validator(message) {
    override fun validate(value: Any?): Boolean {
        return if (value is String) {
            value.isNotEmpty()
        }
        else {
            value != null
        }
    }
}
