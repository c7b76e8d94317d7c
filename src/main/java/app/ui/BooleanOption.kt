/*
 * A validator that passes only a Boolean equal to matchValue; null fails.
 */
package app.ui

class BooleanOption(private val matchValue:Boolean=true, message:String?=null): Validator(message) {
    override fun validate(value: Any?): Boolean {
        return value is Boolean && value == matchValue
    }
}
