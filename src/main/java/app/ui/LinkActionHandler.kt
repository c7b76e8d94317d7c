/*
 * Turns raw urls into Link objects and dispatches a Link by its LinkScheme to a platform action:
 * browser, mail, dial, calendar, PDF viewer, in-app navigation, copy or close. Behaviour is set
 * through replaceable function properties, and the lambdas read these properties when they run,
 * not when they are built. Replacing nativeCheck therefore changes how urlResolver classifies
 * urls, and replacing closeHandler changes what LOGOUT and DISCONNECT do.
 */
package app.ui

import app.ui.WebService.HttpMethod
import app.ui.Link.LinkType
import app.ui.Link.LinkScheme
import androidx.fragment.app.Fragment

class LinkActionHandler {
    /**
     * Defaults report the handler as disabled and offer no fallback link.
     */
    var enabledProvider: () -> Boolean = FalseProvider
    var fallbackLink: () -> Link? = NullViewProvider
    var nativeCheck: (String) -> Boolean = NativeSchemeCheck
    /**
     * Every resolved link uses GET; for example, a url matched by nativeCheck becomes a NATIVE
     * link, and any other url becomes an ABSOLUTE one.
     */
    var urlResolver: (String) -> Link = { url ->
        val linkType =
            if (nativeCheck(url)) LinkType.NATIVE else LinkType.ABSOLUTE
        Link(url, linkType, HttpMethod.GET)
    }
    var linkOpener: ((Link, Fragment?) -> Unit)? = null

    /** Told when a link starts and stops loading. */
    var loadingListener: (Boolean) -> Unit = {}

    /**
     * The context falls back to the application context when the fragment or its context is null.
     * The path drops type.scheme.length characters from the start of the url, so the url must be
     * at least as long as the prefix. For example, a 4-character scheme on a 10-character url
     * leaves the last 6 characters. A null url gives an empty path.
     */
    val actionHandler: (Link, Fragment?, LinkScheme) -> Unit =
        { link, fragment, type ->
            val context = fragment?.context ?: BundleHelper.applicationContext()
            // the part of the url after the scheme prefix
            val path = link.url?.substring(type.scheme.length) ?: ""

            when (type) {
                LinkScheme.BROWSER -> IntentHelper.openUrl(
                    context,
                    link.asBrowserUrl(LinkScheme.BROWSER.scheme)
                )

                // Both LOGOUT and DISCONNECT call the current closeHandler with true; with the
                // default NoopBooleanCallback nothing happens until it is replaced.
                LinkScheme.LOGOUT -> closeHandler(true)

                LinkScheme.DISCONNECT -> closeHandler(true)

                LinkScheme.MAIL_TO -> IntentHelper.sendEmail(context, path, null, null)

                LinkScheme.DIAL_PHONE -> IntentHelper.dialPhone(context, path)

                // Select mode toggles only when the fragment is a SelectableListFragment;
                // otherwise the link is ignored.
                LinkScheme.SELECT -> if (fragment is SelectableListFragment) fragment.toggleSelectMode() else Unit

                LinkScheme.VIEW_CALENDAR -> IntentHelper.openCalendar(context)

                LinkScheme.CALENDAR -> CalendarIntents.addEvent(context, link)

                // A null browser url becomes an empty string; the theme comes from the fragment
                // only when it is a ThemeHost, otherwise it is null, including for a null
                // fragment.
                LinkScheme.PDF_VIEW -> {
                    val pdfUrl = link.asBrowserUrl(LinkScheme.PDF_VIEW.scheme) ?: ""
                    val theme = fragment.let { it as? ThemeHost }?.theme2
                    IntentHelper.startIntent(SpidActivity.createIntent(context, pdfUrl, theme), context)
                }

                // Navigates to the path within the fragment's activity, which is null when there
                // is no fragment.
                LinkScheme.REDIRECT_TO_ID -> NavigationStackManager.navigateTo(
                    fragment?.activity,
                    path
                )

                // The copy is handed to MainThreadRunner.runOnMain instead of running inline.
                LinkScheme.COPY -> MainThreadRunner.runOnMain(CopyAction(context, link))

                else -> Unit
            }
        }

    /**
     * The default ignores the flag.
     */
    var closeHandler: (Boolean) -> Unit = NoopBooleanCallback

    /**
     * Only this class can reassign it; the default LogoutAction disconnects only a live session.
     */
    var onDismiss: () -> Unit = LogoutAction
        private set
}
