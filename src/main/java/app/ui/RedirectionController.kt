/*
 * Turns a SpidView's configurations into a redirect, reading the target link, the delay and
 * whether to end the session from that map. A positive delay shows an animated progress bar and
 * posts the redirect, which runs only if the fragment is still attached; otherwise the redirect
 * runs at once. Each redirect hands the link to RedirectHelper, cleans the session when configured
 * to, and finishes the hosting activity if there is one.
 */
package app.ui

import app.ui.WebService.HttpMethod
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ui.Link.LinkType
import com.cm_prod.bad.R

object RedirectionController {

    fun startRedirection(fragment: Fragment, view: View, spidView: SpidView?) {
        // Without a usable redirectionLinkUrl nothing happens, and the toolbar is not hidden
        // either.
        genRedirectLink(spidView)?.let { link ->
            // Hide toolbar for redirection fragments
            fragment.activity?.findViewById<View>(R.id.toolbar)?.let {ShapeData.setVisible(it, false)}
            // Get redirect time and other redirect configurations
            val redirectTimeMs = spidView?.configurations?.get("redirectionTimeMillis")?.toLongOrNull() ?: 0L
            val redirectDisconnect = shouldDisconnect(spidView)
            // A missing, non-numeric, zero or negative delay redirects at once. For example,
            // "1500" waits 1.5 s behind the progress bar.
            if (redirectTimeMs > 0) {
                showProgressAndRedirect(fragment, view, redirectTimeMs, link, redirectDisconnect)
            } else {
                performRedirect(link, fragment, redirectDisconnect)
            }
        }
    }

    private fun showProgressAndRedirect(fragment: Fragment, view: View, redirectTimeMs: Long, link: Link, redirectDisconnect: Boolean){
        view.findViewById<View>(R.id.spid_technical_progressbar)?.let { ShapeData.setVisible(it, true) }
        //Progress weight animation
        val progressView = view.findViewById<View>(R.id.spid_technical_progress_foreground)
        if (progressView != null) {
            // Animates the foreground's weight from 0 to 1 over the whole delay, which requires
            // the view to sit in a LinearLayout for the cast to work.
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = redirectTimeMs
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    val params = progressView.layoutParams as LinearLayout.LayoutParams
                    params.weight = animation.animatedValue as Float
                    progressView.requestLayout()
                }
            }
            animator.start()
        }
        // Handler() binds to the calling thread's Looper, and redirectIfAdded skips a fragment
        // that was removed during the wait.
        Handler().postDelayed({ redirectIfAdded(fragment,link,redirectDisconnect)  }, redirectTimeMs)
    }

    private fun redirectIfAdded(fragment: Fragment, link: Link, disconnect: Boolean) {
        if (fragment.isAdded) {
            performRedirect(link, fragment, disconnect)
        }
    }

    private fun performRedirect(link: Link, fragment: Fragment, disconnect: Boolean) {
        // An error fragment is told about the selection as well, and the link is still requested
        // below.
        if (fragment is DynamicLoadingErrorFragment){
            fragment.onItemSelected(link, disconnect)
        }
        RedirectHelper.navigateToLink(link, fragment)
        // The session is cleaned after the link request has started, and the activity is closed
        // last.
        if (disconnect) SessionManager.cleanSession()
        fragment.activity?.finish()
    }

    private fun genRedirectLink(spidView: SpidView?): Link? {
        val url = spidView?.configurations?.get("redirectionLinkUrl")
        if (url.isNullOrEmpty()) { return null }
        // A missing or unknown type name makes valueOf throw, which falls back to RELATIVE.
        val linkType = try {
            LinkType.valueOf(spidView?.configurations?.get("redirectionLinkType") ?: "")
        }catch (e:Exception) { LinkType.RELATIVE }
        var linkMethod: HttpMethod? = null
        // A missing or unknown method leaves the Link's method as constructed.
        try {
            linkMethod = HttpMethod.valueOf(spidView?.configurations?.get("redirectionLinkMethod") ?: "")
        }catch (e:Exception) { }
        return Link(url, linkType).apply { linkMethod?.let { method = it } }
    }

    /**
     * A null spidView counts as no disconnect.
     */
    private fun shouldDisconnect(spidView: SpidView?) = spidView?.hasBooleanConfiguration("redirectionDisconnectAfter") ?: false

    // Check if the redirection link is missing
    fun isRedirectLinkMissing(spidView: SpidView?): Boolean {
        // Returns true when spidView is null or has no non-empty redirectionLinkUrl, the only
        // cases where genRedirectLink returns null.
        return genRedirectLink(spidView) == null
    }
}
