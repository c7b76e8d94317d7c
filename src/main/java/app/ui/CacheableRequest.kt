/*
 * A BaseRequest variant whose isSynchronous always returns true.
 */
package app.ui

abstract class CacheableRequest(url: String?, listener: WebServiceListener? = null) : BaseRequest(url, listener) {

    override fun isSynchronous(): Boolean {
        return true
    }
}
