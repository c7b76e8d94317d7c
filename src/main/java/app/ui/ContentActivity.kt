package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ContentActivity : SingleFragmentActivity4(WebViewHolder::class.java,
        { it.intent.getStringExtra("EXTRA_ACTIVITY_TITLE").orEmpty() }) {

    companion object {

        /**
         * The title goes in its own bundle under EXTRA_ACTIVITY_TITLE, which the title lambda
         * reads back. A null title becomes empty; the web page gets the content URL and values
         * (BaseWebFragment reads no description, CSS, POST, Base64 or loading setting).
         */
        fun newIntent(context: Context, title: String?, contentUrl: String? = null, description: String? = null,
                                               contentCss: String? = null, contentValues: HashMap<String, String>? = null,
                                               isPost: Boolean = false, isBase64: Boolean = false, displayLoading: Boolean = true): Intent =
            SingleFragmentActivity.createIntent(context, ContentActivity::class.java, withString(Bundle(), "EXTRA_ACTIVITY_TITLE", title.orEmpty()),
                fragmentExtras = BaseWebFragment.createBundle(contentUrl, parameters = contentValues))
    }
}
