/*
 * Web fragment that overrides only the layout resource of BaseWebFragment.
 */
package app.ui

import androidx.annotation.LayoutRes
import com.cm_prod.bad.R

class WebViewHolder : BaseWebFragment() {

    @LayoutRes
    override val layoutId = R.layout.holder_webview_lyfpay
}
