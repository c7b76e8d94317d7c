package app.ui

import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity

class JsContentChecker(private val activity: FragmentActivity?) {

    /** Closes the activity when the page content contains none of the interactive markers. */
    @JavascriptInterface
    fun checkContent(value: String) {
        // Empty content, or an empty marker list, finishes the activity. Matching is a plain
        // substring test.
        var isForbiddenMarkerFound = false
        forbiddenMarkers.forEach {
            if (value.contains(it)) {
                isForbiddenMarkerFound = true
            }
        }
        if (isForbiddenMarkerFound) return
        activity?.finish()
    }

    companion object {
        @JvmField
        var forbiddenMarkers = arrayListOf("<button", "<a", "href")
    }
}
