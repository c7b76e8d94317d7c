package app.ui

import java.io.Serializable

/**
 * A value a delivery method sends back unchanged with the user's answer.
 */
class InputHidden(
    var key: String? = null,
    var value: String? = null
) : Serializable
