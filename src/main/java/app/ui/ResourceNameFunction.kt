/*
 * Function object that maps a resource id through getResourceName.
 */
package app.ui

internal object ResourceNameFunction : (Int) -> CharSequence {
    override fun invoke(resId: Int): CharSequence = getResourceName(resId)
}
