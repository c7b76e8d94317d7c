/*
 * Reports a successful cards response as empty when its CardList has no cards; any other response
 * type makes the cast throw.
 */
package app.ui

internal object EmptyResponseCheck: (@ParameterName("streamKey") StreamKey, @ParameterName("result") SuccessResult) -> Boolean {
    override fun invoke(streamKey: StreamKey, result: SuccessResult): Boolean {
        return (result.response as CardList).cards.isEmpty()
    }
}
