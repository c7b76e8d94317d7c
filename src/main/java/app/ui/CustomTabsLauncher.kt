/*
 * Opens a URL in a Custom Tab when a Custom Tabs browser package resolves; otherwise it hands the
 * URL to an optional IntentFactory that builds a WebActivity intent. A session exists only after
 * bindCustomTabsService has connected. onConnected stores and warms the client, and getSession
 * then creates one session per client, routing navigation events to navigationListener.
 * unbindCustomTabsService and onDisconnected both clear the client and session, so later launches
 * run without a session until a new connection arrives. An optional ActionDialog can hold the
 * launch until the user gives a positive answer.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

class CustomTabsLauncher(val context: Context, var navigationListener: NavigationListener? = null) : CustomTabsConnectionListener {
	private var sessionListener: SessionListener? = null
	/**
	 * Cached for the current client and reset to null whenever the client is cleared, so a session
	 * from an old connection is not reused.
	 */
	private var session: CustomTabsSession? = null
	private var client: CustomTabsClient? = null
	/**
	 * Kept so unbind can pass the same connection object back to the system. Null means nothing is
	 * bound, and unbind then does nothing.
	 */
	private var serviceConnection: CustomTabsServiceConnection? = null

	/**
	 * With no browser package and no factory, or with a factory that returns null, the call does
	 * nothing. onDismiss runs only from the dialog's negative or event callbacks, never after a
	 * tab closes, and never when no dialog is given.
	 */
	fun openUrl(activity: FragmentActivity, url: String, toolbarColor: Int? = null, secondaryToolbarColor: Int? = null, closeIcon: Bitmap? = null, title: String? = null, intentFactory: IntentFactory? = null, animate: Boolean = false, dialog: ActionDialog?, onDismiss: (() -> Unit)?) {
		val chromePackage = CustomTabsHelper.resolveChromePackage(activity)
		// getSession may return null. The builder then makes an intent that is not tied to a
		// session, so no navigation callbacks arrive.
		val builder = CustomTabsIntent.Builder(getSession())
		val uri = Uri.parse(url)

		if (toolbarColor != null) {
			builder.setToolbarColor(toolbarColor)
		}
		if (secondaryToolbarColor != null) {
			builder.setSecondaryToolbarColor(secondaryToolbarColor)
		}
		if (closeIcon != null) {
			builder.setCloseButtonIcon(closeIcon)
		}

		builder.setShowTitle(true)
		builder.enableUrlBarHiding()

		// On this fallback path the toolbar colors, close icon and title settings above are not
		// used; only title and animate reach the factory.
		if (chromePackage == null) {
			val factory = intentFactory
			if (factory != null) {
				val intent = factory.createIntent(activity, url, title, animate)
				if (intent != null) {
					activity.startActivityForResult(intent, 1)
					return
				}
			}
		} else {
			val customTabsIntent = builder.build()
			// Pinning the package keeps the intent on the browser resolved above, and the URI is
			// set directly on the intent.
			customTabsIntent.intent.setPackage(chromePackage)
			customTabsIntent.intent.setData(uri)
			if (dialog != null) {
				// onNegative forwards to handleEvent, so a negative answer and any other dialog
				// event both end in onDismiss; only onPositive opens the tab.
				dialog.setOwner(object : ActionListener2 {
					override fun onPositive(baseDialog: BaseDialog) {
						startCustomTab(activity, customTabsIntent)
					}

					override fun onNegative(baseDialog: BaseDialog) {
						handleEvent(baseDialog)
					}

					override fun handleEvent(baseDialog: BaseDialog) {
						onDismiss?.invoke()
					}
				})
				dialog.show(activity.supportFragmentManager, null)
			} else {
				startCustomTab(activity, customTabsIntent)
			}
		}
	}

	private fun startCustomTab(activity: FragmentActivity, intent: CustomTabsIntent) {
		// The intent's start animation bundle is passed as activity options. Request code 1
		// matches the fallback path, so results from both paths arrive under the same code.
		ActivityCompat.startActivityForResult(activity, intent.intent, 1, intent.startAnimationBundle)
	}

	/**
	 * Returns null while unbound. For example, after onConnected the first call creates a session,
	 * with a NavigationCallback if navigationListener is set. Later calls return that same session
	 * even if navigationListener has since changed, until the client is cleared.
	 */
	private fun getSession(): CustomTabsSession? {
		val currentClient = client
		if (currentClient == null) {
			session = null
		} else if (session == null) {
			val listener = navigationListener
			val callback = if (listener != null) {
				NavigationCallback(listener)
			} else {
				null
			}
			session = currentClient.newSession(callback)
		}
		return session
	}

	/**
	 * Does nothing if a client is already connected or if no Custom Tabs package resolves. Binding
	 * is asynchronous: client stays null until onConnected, so an openUrl right after this call
	 * still runs without a session.
	 */
	fun bindCustomTabsService(activity: Activity) {
		if (client != null) {
			return
		}
		val chromePackage = CustomTabsHelper.resolveChromePackage(activity) ?: return
		val connection = WeakCustomTabsConnection(this)
		serviceConnection = connection
		CustomTabsClient.bindCustomTabsService(activity, chromePackage, connection)
	}

	/**
	 * Clears the client and session here so the launcher's state does not depend on a disconnect
	 * callback following the unbind.
	 */
	fun unbindCustomTabsService(activity: Activity) {
		val connection = serviceConnection ?: return
		activity.unbindService(connection)
		client = null
		session = null
		serviceConnection = null
	}

	override fun onConnected(newClient: CustomTabsClient?) {
		client = newClient
		if (newClient != null) {
			// Asks the connected browser to start up ahead of the first launch, with flags 0.
			newClient.warmup(0L)
		}
		sessionListener?.onSessionConnected()
	}

	override fun onDisconnected() {
		client = null
		session = null
		sessionListener?.onSessionDisconnected()
	}

	/**
	 * Every method except onTabShown has an empty default, so an implementer must supply at least
	 * onTabShown.
	 */
	interface NavigationListener {
		fun onNavigationStarted(extras: Bundle?) {}
		fun onNavigationFinished(extras: Bundle?) {}
		fun onNavigationFailed(extras: Bundle?) {}
		fun onNavigationAborted(extras: Bundle?) {}
		fun onTabShown(extras: Bundle?)
		fun onTabHidden(extras: Bundle?) {}

		class PreferenceScreen {
			var preferenceItems: ArrayList<PreferenceItem>? = null
			var title: String? = null
		}
	}

	/**
	 * Maps the integer navigation events onto listener methods: 1 started, 2 finished, 3 failed, 4
	 * aborted, 5 tab shown and 6 tab hidden. Any other code is ignored.
	 */
	class NavigationCallback(private val listener: NavigationListener) : CustomTabsCallback() {
		override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
			when (navigationEvent) {
				1 -> listener.onNavigationStarted(extras)
				2 -> listener.onNavigationFinished(extras)
				3 -> listener.onNavigationFailed(extras)
				4 -> listener.onNavigationAborted(extras)
				5 -> listener.onTabShown(extras)
				6 -> listener.onTabHidden(extras)
			}
		}
	}

	interface SessionListener {
		fun onSessionConnected()
		fun onSessionDisconnected()
	}

	class IntentFactory {
		/**
		 * Forwards title, url and animate to WebActivity.createIntent, with the remaining
		 * arguments fixed at null or false.
		 */
		fun createIntent(activity: Activity, url: String, title: String?, animate: Boolean): Intent? {
			return WebActivity.createIntent(activity, title, url, null, null, null, animate, false, false, false)
		}
	}
}
