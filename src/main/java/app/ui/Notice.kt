package app.ui

import java.io.Serializable

/**
 * Serializable, so Link must also be serializable or serialization fails.
 */
data class Notice(
        val title: String,
        val link: Link?,
        val feedbackLink: Link? = null
): Serializable {

}
