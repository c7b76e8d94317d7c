/*
 * Chat message that shows a Lottie animation given by a raw resource ID.
 */
package app.ui

import androidx.annotation.RawRes

@Suppress("UnusedPrivateMember")
class AnimationMessage(@RawRes val lottieAnimation: Int, chat: ChatSession? = null) : ChatMessage(chat)
