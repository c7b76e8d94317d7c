/*
 * Typing indicator states; Gson and value use the same strings.
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class TypingState(
    val value: String
) {
    @SerializedName("typing")    TYPING("typing"),
    @SerializedName("notTyping") NOT_TYPING("notTyping")
}
