/*
 * Subclasses supply validate. isValid applies it to the attached FormItem's current value and
 * returns false until attach is called.
 */
package app.ui

abstract class Validator(val message: String?) {
    var field: FormItem<*, *>? = null
        private set

    fun attach(field: FormItem<*, *>) {
        this.field = field
    }

    val isValid: Boolean
        get() {
            return this.field?.let { validate(it.value) } ?: false
        }

    abstract fun validate(value: Any?): Boolean
}
