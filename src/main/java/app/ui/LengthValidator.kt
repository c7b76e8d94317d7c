/*
 * Passes only String values whose length falls within the inclusive bounds; a null bound is not
 * checked, and null or non-string values fail.
 */
package app.ui

class LengthValidator(
        private val minLength: Int? = null,
        private val maxLength: Int? = null,
        message: String? = null
) : Validator(message) {
    override fun validate(value: Any?): Boolean {
        return value is String && (minLength == null || value.length >= minLength) && (maxLength == null || value.length <= maxLength)
    }
}
