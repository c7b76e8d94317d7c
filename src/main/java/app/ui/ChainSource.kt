package app.ui

import io.reactivex.Observable
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.animation.content.Content
import com.airbnb.lottie.animation.content.RoundedCornersContent
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.content.ContentModel
import com.airbnb.lottie.model.content.RoundedCorners
import com.airbnb.lottie.model.layer.BaseLayer

class ChainSource(
    val label: String? = null,
    val range: AnimatableValue<Float, Float>? = null,
) : ContentModel {

    /**
     * Each call returns a new node that is given a RoundedCorners of this label and range.
     */
    override fun toContent(context: LottieDrawable, composition: LottieComposition, layer: BaseLayer): Content {
        return RoundedCornersContent(context, layer, RoundedCorners(label, range))
    }

    companion object {
        /**
         * Wraps any value, including null, as a SuccessResult and never as an error.
         */
        private fun wrapValue(value: Any?): ApiResult = SuccessResult(value)
        private fun wrapError(error: Throwable): ApiResult = ErrorResult(error)

        fun fromValue(value: Any?): ApiResult = wrapValue(value)
        fun fromError(error: Throwable): ApiResult = wrapError(error)

        fun <T> processChain(source: Observable<T>): Observable<ApiResult> {
            // Values are wrapped as results; an error is logged and then emitted as an error result.
            return source
                .map(ValueWrapper)
                .doOnNext(ResultTransformer())
                .doOnError(ErrorLogger)
                .onErrorResumeNext(ErrorRecovery)
        }

        /**
         * Null input and any unlisted text, such as "1" or "maybe", give null rather than false,
         * so callers can tell unknown from false.
         */
        fun parseBoolean(s: String?): Boolean? {
            // Matching is case-insensitive.
            return when (s?.lowercase()) {
                "true", "y", "t", "yes", "on" -> true
                "false", "n", "f", "no", "off" -> false
                else -> null
            }
        }
    }
}
