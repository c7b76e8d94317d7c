/*
 * Single-fragment activity hosting PdfViewerFragment3 that applies an optional ThemeId from its
 * intent extras before creation. createIntent stores the theme under the key the activity reads
 * and passes the PDF name to the fragment as its url.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.cm_prod.bad.R

class SpidActivity: SingleFragmentActivity(R.layout.spid_activity_layout_single_fragment, PdfViewerFragment3::class.java, { "" }) {

    private val theme: ThemeId? by lazy {
        val bundle = intent.extras
        when {
            bundle == null -> null
            // On API 33+ the typed lookup is used. Older versions use the untyped call with a safe
            // cast, so a value of another type yields null.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle.getSerializable("SPID_ACTIVITY_THEME", ThemeId::class.java)
            else -> @Suppress("DEPRECATION") bundle.getSerializable("SPID_ACTIVITY_THEME") as? ThemeId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate so the theme is in place when the views inflate.
        theme?.let {
            setTheme(it.themeId)
        }
        super.onCreate(savedInstanceState)
    }
    companion object {
        fun createIntent(context: Context, pdfName: String, theme: ThemeId?): Intent {
            return SingleFragmentActivity.createIntent(context, SpidActivity::class.java, putSerializable(Bundle(), "SPID_ACTIVITY_THEME", theme),
                PdfViewerFragment3.buildArgs(url = pdfName, theme = theme ))
        }
    }
}
