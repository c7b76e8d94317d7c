package app.ui

import java.io.Serializable

/**
 * The secret a delivery method asks the user for (an OTP or a card code): the name it is sent
 * under, its label, its character format and its maximum length.
 */
class InputPassword(
    var key: String? = null,
    var label: String? = null,
    var format: InputFormat? = null,
    var maxLength: Int = 0
) : Serializable {

    enum class InputFormat {
        NUMERIC,
        ALPHANUMERIC
    }
}
