package app.ui

/**
 * hasWebCallback defaults to false and can change after construction.
 */
class WebCallbackState(var hasWebCallback: Boolean = false) : ResponseBase<WebCallbackResult>()
