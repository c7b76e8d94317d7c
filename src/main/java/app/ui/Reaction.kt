package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

enum class Reaction(@DrawableRes val drawableRes: Int,
                    @ColorRes val tint: Int,
                    val type: MessageType) {
    /**
     * Each reaction pairs a drawable and a tint with its message type.
     */
    LIKE(2131232374, 2131100188, MessageType.LIKE),
    DISLIKE(2131232373, 2131100187, MessageType.DISLIKE)
}
