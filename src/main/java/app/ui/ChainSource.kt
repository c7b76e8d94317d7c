package app.ui

import io.reactivex.Observable
import app.ui.com7

class ChainSource(
    val label: String? = null,
    val range: AnimationProvider<Float, Float>? = null,
) : ContentFactory {

    /**
     * Each call returns a new node that is given this factory itself.
     */
    override fun createContent(context: AnimationContext, layer: com7): ContentNode {
        return ChainContentNode(context, layer, this)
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
