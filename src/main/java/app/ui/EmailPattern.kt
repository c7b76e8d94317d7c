package app.ui

import android.util.Patterns
import java.util.regex.Pattern

/**
 * Fails a value that is not a whole e-mail address (a null value fails too).
 */
class EmailPattern : Validator2() {

    override fun validate(value: Any?, error: ValidationError): Boolean {
        if (value != null && pattern.matcher(value.toString()).matches()) return true
        error.setValidator(this)
        return false
    }

    companion object {
        @JvmField
        val pattern: Pattern = Patterns.EMAIL_ADDRESS
    }
}
