/*
 * Describes a rectangle for a Lottie animation by its name, animated position and size, roundness
 * and a reversed flag, and turns it into Lottie's own RectangleContent when asked for content. Its
 * companion adds a delayed-play helper for animation views and an array-to-list view.
 */
package app.ui

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.animation.content.Content
import com.airbnb.lottie.animation.content.RectangleContent
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.content.ContentModel
import com.airbnb.lottie.model.content.RectangleShape as RectangleModel
import com.airbnb.lottie.model.layer.BaseLayer
import java.util.concurrent.TimeUnit

class RectangleShape(
        val name: String,
        val position: AnimatableValue<android.graphics.PointF, android.graphics.PointF>,
        val size: AnimatableValue<android.graphics.PointF, android.graphics.PointF>,
        val roundness: AnimatableFloatValue,
        internal val reversed: Boolean
) : ContentModel {

    override fun toContent(n: LottieDrawable, composition: LottieComposition, com: BaseLayer): Content {
        // The fields pass unchanged into Lottie's RectangleShape model, which RectangleContent
        // reads.
        return RectangleContent(n, com, RectangleModel(name, position, size, roundness, reversed))
    }

    override fun toString(): String {
        // The name, roundness and reversed flag are left out of the text.
        return "RectangleShape{position=$position, size=$size}"
    }

    companion object {
        /**
         * Runs playAnimation on the main thread after the delay, 200 ms by default.
         */
        fun LottieAnimationView.startDelayed(duration: Long = 200L, durationUnit: TimeUnit = TimeUnit.MILLISECONDS) {
            MainThreadRunner.postDelayed({
                this.playAnimation()
            }, duration, durationUnit, true)
        }

        fun <T> Array<T>.toList(): List<T> {
            // asList wraps the array without copying it, so later writes to the array show in the
            // list.
            return this.asList()
        }
    }

}
