/*
 * Maps the alignment names "left", "right" and "center" to Android gravity constants.
 */
package app.ui

import android.view.Gravity

enum class Alignment(var value: String) {

    LEFT("left"),
    RIGHT("right"),
    CENTER("center");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Right", an unknown name or an empty string all
         * give Gravity.LEFT.
         */
        fun toGravity(side:String): Int {
            return when(values().firstOrNull { it.value == side }) {
                RIGHT -> Gravity.RIGHT
                CENTER -> Gravity.CENTER
                else -> Gravity.LEFT
            }
        }
    }
}
