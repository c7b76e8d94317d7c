/*
 * Two reactions, each pairing a drawable, a tint color resource and the MessageType it maps to.
 */
package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.cm_prod.bad.R

enum class Reaction(@DrawableRes val drawableRes: Int,
                    @ColorRes val tint: Int,
                    val type: MessageType) {
    LIKE(R.drawable.reaction_like, R.color.reaction_like, MessageType.LIKE),
    DISLIKE(R.drawable.reaction_dislike, R.color.reaction_dislike, MessageType.DISLIKE)
}
