/*
 * Gives ErrorFragment4 the error from BundleHelper.error().
 */
package app.ui

class SessionProvider: ErrorFragment4() {
    override fun getError(): ErrorResult = BundleHelper.error()
}
