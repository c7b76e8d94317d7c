/*
 * Web view that, in every constructor, registers a SecureWebViewClient listener, which hands each
 * URL load to DeepLinkRouter.handleUrl and returns its result.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet

class SecureWebView : ObservableWebView {
    constructor(context: Context) : super(context) {
        addListener(SecureWebViewClient())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addListener(SecureWebViewClient())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addListener(SecureWebViewClient())
    }

}
