/*
 * Single-fragment activity that shows WebPageFragment2. createIntent puts the given URL, which may
 * be null, into the fragment's extras under URL_EXTRA.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class WebActivity2() : SingleFragmentActivity4(WebPageFragment2::class.java) {
    companion object {
        fun createIntent(context: Context, url: String?) : Intent {
            return SingleFragmentActivity.createIntent(
                context,
                WebActivity2::class.java,
                fragmentExtras = Bundle().put(key = "URL_EXTRA", value = url)
            )
        }
    }
}
