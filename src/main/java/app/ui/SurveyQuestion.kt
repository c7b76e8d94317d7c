/*
 * Holds one survey question's data as a Java-serializable value with generated equality, hashing
 * and copy.
 */
package app.ui

import java.io.Serializable

/**
 * Every property except popUpInformations defaults to null, so a call must always supply
 * popUpInformations; serializing succeeds only if each non-null referenced object is serializable.
 */
data class SurveyQuestion(
    val date: String? = null,
    val choices: ArrayList<ChoiceInfo>? = null,
    val defaultResponse: FeedbackMessage? = null,
    val disable: Boolean? = null,
    val displayMinimized: Boolean? = null,
    val feedbackStatus: String? = null,
    val id: Int? = null,
    val links: ArrayList<EventInfo>? = null,
    val subtype: MessageType? = null,
    val text: String? = null,
    val type: String? = null,
    val useFeedback: Boolean? = null,
    val userId: Int? = null,
    val popUpInformations: PopUpInfo
) : Serializable
