/*
 * Boolean callback that does nothing, serving as an inert default handler.
 */
package app.ui

object NoopBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}

}
