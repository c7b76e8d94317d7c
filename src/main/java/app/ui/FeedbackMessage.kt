/*
 * Serializable feedback message whose fields are all nullable and default to null, so any subset
 * may be given.
 */
package app.ui

import java.io.Serializable

data class FeedbackMessage(
    val date: String? = null,
    val disable: Boolean? = null,
    val displayMinimized: Boolean? = null,
    val feedbackStatus: String? = null,
    val id: Int? = null,
    val subtype: String? = null,
    val text: String? = null,
    val type: String? = null,
    val useFeedback: Boolean? = null,
    val userId: Int? = null
) : Serializable
