package app.ui

import java.io.Serializable

/**
 * One opening slot of a branch for a day (1 = Monday): its hours as text, e.g. "08:15 - 12:00",
 * or a label such as "closed".
 */
class OpeningHour(
    var hours: String? = null,
    var day: Int = 0
) : Serializable
