/*
 * Link supplier that returns null on every call, meaning no fallback link.
 */
package app.ui

object NullViewProvider : () -> Link? {
    override fun invoke(): Link? = null
}
